/*
 * Routes a whole stack out of a plain tube in one direction chosen at random.
 */
package click.vpzom.mods.tubelogistics.block

import click.vpzom.mods.tubelogistics.TubeLogistics
import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2429
import net.minecraft.class_2591

class ItemTubeBlockEntity : AbstractItemTubeBlockEntity(type) {

    override fun routeItems(srcDir: class_2350?, stack: class_1799, destination: class_2338?): List<Pair<Pair<class_2350, class_2338?>, Int>> {
        val world = field_11863!!
        val state = world.method_8320(field_11867)
        // The candidates are the directions other than srcDir whose class_2429.field_11329
        // property is true in this block's state. With no candidate, the stack goes back toward
        // srcDir, and if srcDir is also null the result is empty.
        val dir = TubeLogistics.randomConditional(class_2350.values().asIterable()) {
            it != srcDir && state.method_11654(class_2429.field_11329[it])
        } ?: srcDir

        return if (dir != null)
            listOf(Pair(Pair(dir, destination), stack.method_7947()))
            else listOf()
    }

    companion object {
        lateinit var type: class_2591<ItemTubeBlockEntity>
    }
}
