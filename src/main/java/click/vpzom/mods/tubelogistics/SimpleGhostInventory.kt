/*
 * Wraps a class_1277 of the given size and forwards each class_1263 call to it, except the two
 * removal calls, which still change the wrapped slot but return class_1799.field_8037 instead of
 * what was removed. Stacks can still be set and read normally.
 */
package click.vpzom.mods.tubelogistics

import net.minecraft.class_1263
import net.minecraft.class_1277
import net.minecraft.class_1657
import net.minecraft.class_1799

class SimpleGhostInventory(size: Int) : class_1263 {
    /**
     * Backing store that holds all slot state; this class adds none of its own.
     */
    private val wrapped = class_1277(size)

    override fun method_5448() = wrapped.method_5448()

    override fun method_5439(): Int = wrapped.method_5439()

    override fun method_5442(): Boolean = wrapped.method_5442()

    override fun method_5438(slot: Int): class_1799 {
        return wrapped.method_5438(slot)
    }

    // Ghost slots never hand out real items: removal only clears the slot
    override fun method_5434(slot: Int, amount: Int): class_1799 {
        wrapped.method_5434(slot, amount)
        return class_1799.field_8037
    }

    /**
     * Same rule as the method above: the wrapped slot is cleared and its stack is discarded.
     */
    override fun method_5441(slot: Int): class_1799 {
        wrapped.method_5441(slot)
        return class_1799.field_8037
    }

    override fun method_5447(slot: Int, stack: class_1799?) {
        wrapped.method_5447(slot, stack)
    }

    override fun method_5431() = wrapped.method_5431()

    override fun method_5443(player: class_1657?): Boolean = wrapped.method_5443(player)
}
