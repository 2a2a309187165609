/*
 * Stateless singleton RoutedHereResult case holding no data of its own.
 */
package click.vpzom.mods.tubelogistics.block

object Drop: RoutedHereResult()
