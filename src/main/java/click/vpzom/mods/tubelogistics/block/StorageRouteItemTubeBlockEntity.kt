/*
 * The routed tube endpoint for storage. A stack that arrives is sent to a random adjacent non-tube
 * inventory that accepts it. If none accepts it, Ignore makes the base class choose another
 * destination. canAccept runs the same per-side check to give a yes-or-no answer, and the tube's
 * menu exposes the inherited priority as one synced property.
 */
package click.vpzom.mods.tubelogistics.block

import click.vpzom.mods.tubelogistics.TubeLogistics

import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_1703
import net.minecraft.class_1799
import net.minecraft.class_2350
import net.minecraft.class_2561
import net.minecraft.class_2588
import net.minecraft.class_2591
import net.minecraft.class_3908
import net.minecraft.class_3913
import net.minecraft.class_3914

class StorageRouteItemTubeBlockEntity : RoutedItemTubeBlockEntity(type), class_3908 {
    override fun onRoutedHere(stack: class_1799): RoutedHereResult {
        // Returning Ignore rather than Drop keeps a stack that no inventory can take moving
        // through the network.
        return randomNonPipeInvRoute(stack) ?: Ignore
    }

    /**
     * Stops at the first side whose non-tube inventory accepts the stack. It returns false when
     * there is no world or no side qualifies.
     */
    fun canAccept(stack: class_1799): Boolean {
        val world = field_11863 ?: return false

        for (it in class_2350.values()) {
            val inv = TubeLogistics.getInventoryAt(field_11867.method_10093(it), world)
            if (inv != null && inv !is AbstractItemTubeBlockEntity && TubeLogistics.invCanAccept(inv, it.method_10153(), stack)) {
                return true
            }
        }

        return false
    }

    override fun createMenu(syncId: Int, inv: class_1661, player: class_1657?): class_1703 {
        val context = class_3914.method_17392(field_11863, field_11867)

        // The menu reads and writes priority through propertyDelegate, not directly.
        return StorageRouteItemTubeScreenHandler(syncId, inv, propertyDelegate, context, this)
    }

    override fun method_5476(): class_2561 {
        val cachedState = method_11010()

        val block = cachedState.method_26204()

        // The display name is the translatable key of the block in the current cached state.
        return class_2588(block.method_9539())
    }

    /**
     * Index 0 maps to priority. Other indices read as 0 and ignore writes.
     */
    private val propertyDelegate = object : class_3913 {
        override fun method_17390(index: Int): Int {
            return if (index == 0) {
                priority
            } else 0
        }

        override fun method_17391(index: Int, value: Int) {
            if (index == 0) {
                priority = value
            }
        }

        // Only one property, the priority, is exposed.
        override fun method_17389(): Int {
            return 1
        }
    }

    companion object {
        /**
         * Must be assigned before any instance is built, because the constructor passes it to the
         * base class.
         */
        lateinit var type: class_2591<StorageRouteItemTubeBlockEntity>
    }
}
