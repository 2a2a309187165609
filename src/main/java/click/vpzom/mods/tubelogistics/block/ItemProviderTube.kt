/*
 * Singleton routed tube whose block entity factory always returns a new
 * ItemProviderTubeBlockEntity.
 */
package click.vpzom.mods.tubelogistics.block

import net.minecraft.class_1922
import net.minecraft.class_2586

object ItemProviderTube : RoutedItemTube() {
  override fun method_10123(world: class_1922?): class_2586 {
    return ItemProviderTubeBlockEntity()
  }
}
