/*
 * Tracks one pending processing job for a processing route tube: how much of each ingredient has
 * arrived or been cancelled, and which destinations have claimed each expected output. A task is
 * either built fresh with zeroed state or rebuilt from a saved compound tag, and toTag writes the
 * same layout the tag constructor reads back. tryAddDestination lets a request claim free output
 * space, either by changing outputState directly or, when a SimulationContext is passed, by
 * recording the claim in a new context instead. handleCancel tells every recorded destination tube
 * to drop its expected supply.
 */
package click.vpzom.mods.tubelogistics.block

import click.vpzom.mods.tubelogistics.SimulationContext
import click.vpzom.mods.tubelogistics.TubeLogistics
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2499

class ProcessingTask {
    private val tube: ProcessingRouteItemTubeBlockEntity
    private val spec: ProcessingSpec
    private val isSimulation: Boolean
    /**
     * One entry per spec ingredient, in the same order as spec.ingredients.
     */
    val ingredientState: Array<IngredientState>
    /**
     * ready and cancelled are only derived in the tag constructor; the fresh constructor leaves
     * both false.
     */
    var ready = false
    var cancelled = false
    /**
     * Index-aligned with spec.outputs; each entry holds the destinations still owed that output
     * and the amount already received.
     */
    var outputState: Array<OutputState>

    /**
     * Fresh task with zeroed state; isSimulation changes how tryAddDestination records claims made
     * under a context.
     */
    constructor(tube: ProcessingRouteItemTubeBlockEntity, spec: ProcessingSpec, isSimulation: Boolean) {
        this.tube = tube
        this.spec = spec
        this.isSimulation = isSimulation
        ingredientState = Array(spec.ingredients.size) {
            IngredientState()
        }
        outputState = Array(spec.outputs.size) {
            OutputState()
        }
    }

    /**
     * Loaded tasks are never simulations. Any saved array whose length differs from the spec
     * throws IllegalArgumentException, so state can't be read misaligned against a changed spec.
     */
    constructor(tube: ProcessingRouteItemTubeBlockEntity, spec: ProcessingSpec, tag: class_2487) {
        this.tube = tube
        this.spec = spec
        isSimulation = false
        // Each element of the list is read as a compound tag holding one OutputState.
        val outputStateTag = tag.method_10554("OutputState", 10 /* CompoundTag ID */)
        if (outputStateTag.size != spec.outputs.size) {
            throw IllegalArgumentException("OutputState size does not match spec")
        }
        outputState = Array(outputStateTag.size) {
            OutputState(outputStateTag.method_10602(it))
        }
        val ingredientStateTag = tag.method_10562("IngredientState")
        val receivedAry = ingredientStateTag.method_10561("Received")
        val cancelledAry = ingredientStateTag.method_10561("Cancelled")
        if (receivedAry.size != spec.ingredients.size) {
            throw IllegalArgumentException("IngredientState size does not match spec")
        }
        if (cancelledAry.size != spec.ingredients.size) {
            throw IllegalArgumentException("IngredientState size does not match spec")
        }
        ingredientState = Array(receivedAry.size) {
            IngredientState(received = receivedAry[it], cancelled = cancelledAry[it])
        }
        // The task counts as cancelled if any ingredient has a positive cancelled count.
        cancelled = cancelledAry.any {
            it > 0
        }
        // Ready when every ingredient's received count reaches its spec amount, e.g. received [4,
        // 1] against amounts 4 and 2 gives false; a spec with no ingredients is ready.
        ready = spec.ingredients.indices.all {
            receivedAry[it] >= spec.ingredients[it].method_7947()
        }
    }

    /**
     * Received and cancelled are stored as parallel int arrays indexed like spec.ingredients.
     */
    fun toTag(): class_2487 {
        val tag = class_2487()
        val outputStateTag = class_2499()
        outputState.forEach {
            outputStateTag.add(it.toTag())
        }
        tag.method_10566("OutputState", outputStateTag)
        val ingredientStateTag = class_2487()
        ingredientStateTag.method_10539("Received", IntArray(ingredientState.size) {
            ingredientState[it].received
        })
        ingredientStateTag.method_10539("Cancelled", IntArray(ingredientState.size) {
            ingredientState[it].cancelled
        })
        tag.method_10566("IngredientState", ingredientStateTag)
        return tag
    }

    /**
     * @param simulationContext if specified, this is a simulation call,
     *        otherwise this is not a simulation
     * @return pair of the item amount added to this pending task and the new
     *         simulation context
     */
    fun tryAddDestination(
        selfIndex: Int?,
        request: class_1799,
        destination: class_2338,
        simulationContext: SimulationContext?
    ): Pair<Int, SimulationContext?> {
        // Counts down the part of the request not yet placed; each matching output slot absorbs
        // what it can.
        var remaining = request.method_7947()
        var newSimulationContext = simulationContext
        outputState.forEachIndexed { index, it ->
            if (TubeLogistics.itemsMatch(request, spec.outputs[index])) {
                // Free space is the spec amount minus amounts already promised minus amount
                // received, e.g. 8 expected, 3 promised and 2 received leaves 3.
                val remainingSpace = spec.outputs[index].method_7947() -
                        it.remainingDestinations.sumBy { it.amount } -
                        it.received
                // Claims already made against this task in the same context; these only count when
                // selfIndex is given and matches, on this tube.
                val usedExisting = simulationContext?.newUsedExistingRemainingProcessingOutput
                    ?.filter {
                        it.pos == tube.method_11016() &&
                                it.outputIndex == index &&
                                selfIndex != null &&
                                it.taskIndex == selfIndex
                    }
                    ?.sumBy { it.amount }
                    ?: 0
                // Example: free space 3 with 1 already claimed in the context leaves 2.
                val actualRemainingSpace = remainingSpace - usedExisting
                if (actualRemainingSpace > 0) {
                    // The whole remainder fits this output slot, so the claim is recorded and the
                    // full request count is returned at once.
                    if (actualRemainingSpace >= remaining) {
                        if (simulationContext == null) {
                            it.remainingDestinations.add(
                                OutputDestination(destination, remaining)
                            )
                        } else {
                            // Under a context, outputState is left untouched; a stack of this
                            // output sized to the claim is added as incoming for the destination.
                            val newStack = spec.outputs[index].method_7972()
                            newStack.method_7939(remaining)
                            newSimulationContext = newSimulationContext!!.withAddedIncoming(
                                Pair(newStack, destination)
                            )
                            // A simulated task must draw the whole amount from the context's pool
                            // of new remaining processing output, or IllegalStateException is
                            // thrown; a real task instead logs the claim under its tube position,
                            // task index and output index, so later calls subtract it as
                            // usedExisting.
                            if (isSimulation) {
                                val contextTakeResult =
                                    newSimulationContext!!.tryWithUsedNewRemainingProcessingOutput(newStack)
                                if (contextTakeResult.first != newStack.method_7947()) {
                                    throw IllegalStateException("Can't reduce spare outputs")
                                }
                                newSimulationContext = contextTakeResult.second
                            } else {
                                val pos = tube.method_11016()
                                newSimulationContext =
                                    newSimulationContext!!.withAddedUsedExistingRemainingProcessingOutput(
                                        SimulationContext.UsedExistingRemainingProcessingOutputEntry(
                                            pos,
                                            selfIndex!!, /* Note: selfIndex non-null conditionally */
                                            index,
                                            newStack.method_7947()
                                        )
                                    )
                            }
                        }
                        remaining = 0
                        return Pair(request.method_7947(), newSimulationContext)
                    } else {
                        if (simulationContext == null) {
                            it.remainingDestinations.add(
                                OutputDestination(
                                    destination,
                                    actualRemainingSpace
                                )
                            )
                        } else {
                            val newStack = spec.outputs[index].method_7972()
                            newStack.method_7939(actualRemainingSpace)
                            newSimulationContext = newSimulationContext!!.withAddedIncoming(
                                Pair(newStack, destination)
                            )
                            if (isSimulation) {
                                val contextTakeResult =
                                    newSimulationContext!!.tryWithUsedNewRemainingProcessingOutput(newStack)
                                if (contextTakeResult.first != newStack.method_7947()) {
                                    throw IllegalStateException("Can't reduce spare outputs")
                                }
                                newSimulationContext = contextTakeResult.second
                            } else {
                                val pos = tube.method_11016()
                                newSimulationContext =
                                    newSimulationContext!!.withAddedUsedExistingRemainingProcessingOutput(
                                        SimulationContext.UsedExistingRemainingProcessingOutputEntry(
                                            pos,
                                            selfIndex!!, /* Note: selfIndex non-null conditionally */
                                            index,
                                            newStack.method_7947()
                                        )
                                    )
                            }
                        }
                        // Example: a request of 10 against space 3 leaves 7 for the next matching
                        // output.
                        remaining -= actualRemainingSpace
                    }
                }
            }
        }
        // Returns the amount placed, 0 when no output matches or none has space, with the context
        // unchanged, or null when none was passed.
        return Pair(request.method_7947() - remaining, newSimulationContext)
    }
    
    /**
     * Each pending destination that holds an item tube gets a copy of the spec output sized to
     * that destination's amount; other positions are skipped and outputState is not changed.
     */
    fun handleCancel(world: class_1937) {
        spec.outputs.forEachIndexed { index, itemStack ->
            val state = outputState[index]
            state.remainingDestinations.forEach { destination ->
                val be = world.method_8321(destination.pos)
                if (be is AbstractItemTubeBlockEntity) {
                    val stack = itemStack.method_7972()
                    stack.method_7939(destination.amount)
                    be.cancelSupply(stack)
                }
            }
        }
    }
}
