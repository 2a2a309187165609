/*
 * Status bit flags, with a walk over the set bits and a string key for each flag.
 */
package click.vpzom.mods.tubelogistics

object StatusFlags {
    val MISSING_CONTROLLER = 1
    val NO_SLOTS = 2
    val NOT_ENOUGH_SPACE = 4
    val REQUEST_FAILED = 8

    inline fun forEachFlag(flags: Int, fn: (flag: Int) -> Unit) {
        // Only bits 0 to 3 are checked, so higher bits are ignored. For example, flags 5 calls
        // fn(1) and then fn(4).
        for (bit in 0 .. 3) {
            if ((flags and (1 shl bit)) != 0) {
                fn(1 shl bit)
            }
        }
    }

    /**
     * Returns null for any value that is not exactly one known flag, such as 3.
     */
    fun getFlagString(flag: Int) =
        when(flag) {
            MISSING_CONTROLLER -> "missing_controller"
            NO_SLOTS -> "no_slots"
            NOT_ENOUGH_SPACE -> "not_enough_space"
            REQUEST_FAILED -> "request_failed"
            else -> null
        }
}
