/*
 * Singleton tube block that creates a new PlainRoutedItemTubeBlockEntity on each call and ignores
 * the world argument.
 */
package click.vpzom.mods.tubelogistics.block

import net.minecraft.class_1922
import net.minecraft.class_2586

object PlainRoutedItemTube : RoutedItemTube() {
    override fun method_10123(world: class_1922?): class_2586 = PlainRoutedItemTubeBlockEntity()
}
