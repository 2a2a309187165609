/*
 * Immutable accumulator of the changes recorded while a request is simulated. Each withAdded
 * method returns a new context with one list extended and the other lists passed through
 * unchanged. tryWithUsedNewRemainingProcessingOutput consumes matching stacks from the private
 * remaining-output list. Callers must carry each returned context forward, or later steps will see
 * stale lists.
 */
package click.vpzom.mods.tubelogistics

import net.minecraft.class_1799
import net.minecraft.class_2338

class SimulationContext(
    val newIncoming: List<Pair<class_1799, class_2338>> = listOf(),
    val newProviderLoss: List<Triple<class_2338, Int, Int>> = listOf(),
    private val newRemainingProcessingOutput: List<class_1799> = listOf(),
    val newUsedExistingRemainingProcessingOutput: List<UsedExistingRemainingProcessingOutputEntry> = listOf()
) {
    data class UsedExistingRemainingProcessingOutputEntry(
        val pos: class_2338,
        val taskIndex: Int,
        val outputIndex: Int,
        val amount: Int
    )

    fun withAddedIncoming(entry: Pair<class_1799, class_2338>) =
        SimulationContext(
            newIncoming + entry,
            newProviderLoss,
            newRemainingProcessingOutput,
            newUsedExistingRemainingProcessingOutput
        )

    fun withAddedIncoming(entries: Iterable<Pair<class_1799, class_2338>>) =
        SimulationContext(
            newIncoming + entries,
            newProviderLoss,
            newRemainingProcessingOutput,
            newUsedExistingRemainingProcessingOutput
        )

    fun withAddedProviderLoss(entry: Triple<class_2338, Int, Int>) =
        SimulationContext(
            newIncoming,
            newProviderLoss + entry,
            newRemainingProcessingOutput,
            newUsedExistingRemainingProcessingOutput
        )

    fun withAddedRemainingProcessingOutput(entry: Iterable<class_1799>) =
        SimulationContext(
            newIncoming,
            newProviderLoss,
            newRemainingProcessingOutput + entry,
            newUsedExistingRemainingProcessingOutput
        )

    // Takes as much of the entry as possible from the new remaining processing output;
    // returns the amount taken and the context without it
    fun tryWithUsedNewRemainingProcessingOutput(entry: class_1799): Pair<Int, SimulationContext> {
        /**
         * remaining counts how much of the entry is still wanted, and the lambda below lowers it
         * while it scans.
         */
        var remaining = entry.method_7947()
        val newCtx = SimulationContext(
            newIncoming,
            newProviderLoss,
            newRemainingProcessingOutput.mapNotNull {
                // Stacks are consumed in list order. Once remaining reaches zero, every later
                // stack passes through as is.
                if (remaining > 0 && TubeLogistics.itemsMatch(it, entry)) {
                    // A stack smaller than the outstanding amount is used up and dropped.
                    // Otherwise the method_7972 result keeps the surplus. For example, entry 10
                    // against stacks 4 then 8: the 4 is removed, leaving 6, and the 8 becomes 2.
                    if (it.method_7947() < remaining) {
                        remaining -= it.method_7947()
                        null
                    } else {
                        it.method_7972().apply {
                            method_7939(method_7947() - remaining)
                            remaining = 0
                        }
                    }
                } else
                    it
            },
            newUsedExistingRemainingProcessingOutput
        )
        /**
         * The amount taken is the requested count minus what is still missing. It is 0 when
         * nothing matched, and the returned context then holds the same stacks.
         */
        return Pair(entry.method_7947() - remaining, newCtx)
    }

    fun withAddedUsedExistingRemainingProcessingOutput(entry: UsedExistingRemainingProcessingOutputEntry) =
        SimulationContext(
            newIncoming,
            newProviderLoss,
            newRemainingProcessingOutput,
            newUsedExistingRemainingProcessingOutput + entry
        )
}
