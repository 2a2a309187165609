/*
 * A routed tube block whose method_10123 returns a new ItemRequesterTubeBlockEntity.
 */
package click.vpzom.mods.tubelogistics.block

import net.minecraft.class_1922
import net.minecraft.class_2586

object ItemRequesterTube : RoutedItemTube() {
    override fun method_10123(world: class_1922?): class_2586 = ItemRequesterTubeBlockEntity()
}
