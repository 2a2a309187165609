/*
 * Tube entity whose shared type must be assigned before the first instance is constructed.
 */
package click.vpzom.mods.tubelogistics.block

import net.minecraft.class_2591

class PlainRoutedItemTubeBlockEntity : RoutedItemTubeBlockEntity(type) {
    companion object {
        lateinit var type: class_2591<PlainRoutedItemTubeBlockEntity>
    }
}
