/*
 * RoutedHereResult case that carries one class_2350 direction value.
 */
package click.vpzom.mods.tubelogistics.block

import net.minecraft.class_2350

data class Continue(val direction: class_2350): RoutedHereResult()
