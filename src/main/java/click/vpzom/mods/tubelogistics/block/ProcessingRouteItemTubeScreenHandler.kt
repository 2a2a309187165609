/*
 * Menu that places eighteen tube slots, nine ingredients and then nine outputs, above the player's
 * main inventory and hotbar. Clicks on the tube slots go to TubeLogistics.ghostSlotClick instead
 * of moving items, and quick transfer moves nothing.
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
import net.minecraft.class_3917

class ProcessingRouteItemTubeScreenHandler(syncId: Int, playerInventory: class_1661, private val inventory: class_1263)
: class_1703(type, syncId) {
    companion object {
        lateinit var type: class_3917<ProcessingRouteItemTubeScreenHandler>
    }

    /**
     * Backs the tube slots with a new SimpleGhostInventory of 18 slots, which matches the indices
     * 0..17 used below.
     */
    constructor(syncId: Int, playerInventory: class_1661) : this(syncId, playerInventory, SimpleGhostInventory(18))

    init {
        // ingredient slots
        for (y in 0..2) {
            for (x in 0..2) {
                method_7621(class_1735(inventory, x + y * 3, 17 + x * 18, 18 + y * 18))
            }
        }
        // output slots
        for (y in 0..2) {
            for (x in 0..2) {
                // Output indices are offset by 9, so the cell at x=1, y=2 maps to 1+6+9=16 and is
                // drawn at 125,54.
                method_7621(class_1735(inventory, x + y * 3 + 9, 107 + x * 18, 18 + y * 18))
            }
        }
        for (y in 0..2) {
            for (x in 0..8) {
                // Main inventory indices start at 9 because 0..8 are the hotbar slots added next;
                // in this handler these slots get ids 18..44, and the hotbar gets 45..53.
                method_7621(class_1735(playerInventory, x + y * 9 + 9, 8 + x * 18, 89 + y * 18))
            }
        }
        for (x in 0..8) {
            method_7621(class_1735(playerInventory, x, 8 + x * 18, 147))
        }
    }

    override fun method_7597(player: class_1657?) = inventory.method_5443(player)

    // clicks on the tube's own slots are handled as ghost slot clicks
    override fun method_7593(slotId: Int, button: Int, actionType: class_1713, playerEntity: class_1657): class_1799
    = if (slotId >= 0) {
        val slot = method_7611(slotId)
        if (slot.field_7871 == inventory) {
            TubeLogistics.ghostSlotClick(actionType, button, playerEntity, slot)
        } else {
            super.method_7593(slotId, button, actionType, playerEntity)
        }
    } else super.method_7593(slotId, button, actionType, playerEntity)

    override fun method_7601(player: class_1657?, index: Int): class_1799 = class_1799.field_8037
}
