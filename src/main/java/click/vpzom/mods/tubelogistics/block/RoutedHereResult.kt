/*
 * Declares RoutedHereResult, a sealed class with no members of its own.
 */
package click.vpzom.mods.tubelogistics.block

sealed class RoutedHereResult {
}
