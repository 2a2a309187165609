/*
 * Tracks a received count and the destinations still to serve, and saves both to a compound tag,
 * with each destination written by its own toTag.
 */
package click.vpzom.mods.tubelogistics.block

import net.minecraft.class_2487
import net.minecraft.class_2499

class OutputState(
        var received: Int = 0,
        val remainingDestinations: MutableList<OutputDestination> = mutableListOf()
) {
    // 10 is the NBT type id of compound tags
    constructor(tag: class_2487) : this(
            tag.method_10571("Received").toInt(),
            tag.method_10554("RemainingDestinations", 10).mapTo(mutableListOf()) {
                OutputDestination(it as class_2487)
            }
    )

    fun toTag() = class_2487().apply {
        method_10567("Received", received.toByte())
        method_10566(
                "RemainingDestinations",
                remainingDestinations.fold(class_2499()) { tag, it -> tag.add(it.toTag()); tag }
        )
    }
}
