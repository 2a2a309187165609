/*
 * Builds a menu with one entry from the given inventory plus 36 entries from the player inventory,
 * and shares the property delegate with it. The secondary constructor fills in a one-entry
 * SimpleGhostInventory and a class_3919 sized by ItemRequesterTubeBlockEntity.PROPERTY_COUNT.
 * Clicks on the inventory's entry go to TubeLogistics.ghostSlotClick, and all other clicks take
 * the default path. The companion's type must be assigned before any instance is built, because it
 * is passed to the superclass.
 */
package click.vpzom.mods.tubelogistics.block

import click.vpzom.mods.tubelogistics.SimpleGhostInventory
import click.vpzom.mods.tubelogistics.TubeLogistics
import net.minecraft.class_1263
import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_1703
import net.minecraft.class_1713
import net.minecraft.class_1735
import net.minecraft.class_1799
import net.minecraft.class_3913
import net.minecraft.class_3917
import net.minecraft.class_3919

class ItemRequesterTubeScreenHandler(
    syncID: Int,
    playerInventory: class_1661,
    private val inventory: class_1263,
    val propertyDelegate: class_3913
) : class_1703(type, syncID) {

    init {
        method_17360(propertyDelegate)

        method_7621(class_1735(inventory, 0, 80, 18))

        // Player inventory indices 9 to 35 are laid out in three rows of nine; for example, y=1
        // and x=4 give index 22 at 80, 100.
        for (y in 0..2) {
            for (x in 0..8) {
                method_7621(
                    class_1735(
                        playerInventory,
                        x + y * 9 + 9,
                        8 + x * 18,
                        82 + y * 18
                    )
                )
            }
        }
        // Indices 0 to 8 form a single row at 140.
        for (x in 0..8) {
            method_7621(
                class_1735(
                    playerInventory,
                    x,
                    8 + x * 18,
                    140
                )
            )
        }
    }

    constructor(syncID: Int, playerInventory: class_1661) : this(syncID, playerInventory, SimpleGhostInventory(1), class_3919(ItemRequesterTubeBlockEntity.PROPERTY_COUNT))

    override fun method_7597(player: class_1657?): Boolean {
        return this.inventory.method_5443(player)
    }

    override fun method_7593(
        slotIdx: Int,
        actionData: Int,
        actionType: class_1713,
        playerEntity: class_1657
    ): class_1799 {
        // Negative indices are never looked up and go straight to the superclass.
        if (slotIdx >= 0) {
            val slot = method_7611(slotIdx)
            if (slot.field_7871 == this.inventory) {
                return TubeLogistics.ghostSlotClick(actionType, actionData, playerEntity, slot)
            }
        }
        return super.method_7593(slotIdx, actionData, actionType, playerEntity)
    }

    override fun method_7601(player: class_1657?, index: Int): class_1799 = class_1799.field_8037

    companion object {
        lateinit var type: class_3917<ItemRequesterTubeScreenHandler>
    }
}
