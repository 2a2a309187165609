/*
 * Stateless singleton RoutedHereResult case with no data, separate from Drop.
 */
package click.vpzom.mods.tubelogistics.block

object Ignore: RoutedHereResult()
