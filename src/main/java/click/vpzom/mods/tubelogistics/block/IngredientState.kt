/*
 * Mutable pair of counters, received and cancelled, both starting at zero.
 */
package click.vpzom.mods.tubelogistics.block

class IngredientState (var received: Int = 0, var cancelled: Int = 0)
