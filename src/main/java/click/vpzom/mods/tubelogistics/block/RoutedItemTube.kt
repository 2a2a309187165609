/*
 * Declares RoutedItemTube, an abstract subclass of AbstractItemTube adding no members.
 */
package click.vpzom.mods.tubelogistics.block

abstract class RoutedItemTube: AbstractItemTube() {
}
