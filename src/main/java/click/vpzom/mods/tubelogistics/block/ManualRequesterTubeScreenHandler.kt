/*
 * The server-side instance holds the block entity. The client instance, built from the opening
 * buffer, holds the parsed item array and a null be.
 */
package click.vpzom.mods.tubelogistics.block

import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_1703
import net.minecraft.class_1799
import net.minecraft.class_2540
import net.minecraft.class_3917

class ManualRequesterTubeScreenHandler(
    syncID: Int,
    val playerInventory: class_1661,
    val be: ManualRequesterTubeBlockEntity?,
    val items: Array<class_1799?>? = null,
) : class_1703(type, syncID) {

    constructor(syncID: Int, playerInventory: class_1661, buf: class_2540) : this(syncID, playerInventory, null, parseItems(buf))

    override fun method_7597(player: class_1657?): Boolean = true

    companion object {
        lateinit var type: class_3917<ManualRequesterTubeScreenHandler>
        private fun parseItems(buf: class_2540): Array<class_1799?> {
            val size = buf.readInt()
            val arr = Array<class_1799?>(size) { null }
            for (i in 0 until size) {
                // The int after each stack replaces that stack's count through method_7939; a size
                // of 0 yields an empty array.
                arr[i] = buf.method_10819().also{it.method_7939(buf.readInt())}
            }
            return arr
        }
    }
}
