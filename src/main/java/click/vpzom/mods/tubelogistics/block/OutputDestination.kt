/*
 * Pairs a position with an amount and round-trips both through a compound tag; Count is stored as
 * one byte, so an amount of 200 reads back as -56.
 */
package click.vpzom.mods.tubelogistics.block

import net.minecraft.class_2338
import net.minecraft.class_2487

class OutputDestination(val pos: class_2338, var amount: Int) {
    constructor(tag: class_2487) : this(
            class_2338.method_10092(tag.method_10537("Pos")),
            tag.method_10571("Count").toInt(),
    )

    fun toTag() = class_2487().apply {
        method_10544("Pos", pos.method_10063())
        method_10567("Count", amount.toByte())
    }
}
