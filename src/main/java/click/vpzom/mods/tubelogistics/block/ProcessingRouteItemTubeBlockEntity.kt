/*
 * Runs processing jobs from a tube: the spec lists ingredient and output stacks, and each
 * ProcessingTask tracks ingredients received or cancelled and outputs returned. request() meets
 * demand for an output by adding destinations to running tasks, then starting new ones through
 * attemptStartTask. attemptStartTask checks room in adjacent non-tube inventories and asks the
 * controller for the ingredients. handleTransfer and cancelSupply settle arriving or withdrawn
 * ingredients against tasks in list order, and tryProcessOutput pays returned outputs to the
 * destinations a task recorded. Any spec change drops every task, and spec and tasks persist
 * through method_11007 and method_11014.
 */
package click.vpzom.mods.tubelogistics.block

import click.vpzom.mods.tubelogistics.SimulationContext
import click.vpzom.mods.tubelogistics.TubeLogistics
import net.minecraft.class_1263
import net.minecraft.class_1278
import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_1703
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2371
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2561
import net.minecraft.class_2588
import net.minecraft.class_2591
import net.minecraft.class_2680
import net.minecraft.class_3908

class ProcessingRouteItemTubeBlockEntity : RoutedItemTubeBlockEntity(type), class_3908 {

    companion object {
        /**
         * Must be set before any instance is built, because the constructor passes it to
         * RoutedItemTubeBlockEntity; reading it unset makes lateinit throw.
         */
        lateinit var type: class_2591<ProcessingRouteItemTubeBlockEntity>
    }

    /**
     * Tasks index ingredientState and outputState by position in these lists, which is why setSpec
     * clears the task list instead of keeping tasks built on an older spec.
     */
    private var spec = ProcessingSpec(emptyList(), emptyList())

    /**
     * Kept in start order; settling walks it from the front, so older tasks fill first.
     */
    private val currentProcessingTasks = mutableListOf<ProcessingTask>()

    private fun setSpec(newValue: ProcessingSpec) {
        spec = newValue
        // Tasks not yet cancelled get handleCancel, skipped when field_11863 is null; all tasks
        // are then dropped, cancelled or not.
        currentProcessingTasks.forEach {
            if (!it.cancelled) {
                it.cancelled = true
                val world: class_1937 = field_11863 ?: return@forEach
                it.handleCancel(world)
            }
        }
        currentProcessingTasks.clear()
    }

    override fun onRoutedHere(stack: class_1799): RoutedHereResult {
        // A route found by randomNonPipeInvRoute is returned as is; otherwise the stack is
        // withdrawn through cancelSupply, which also cancels matching tasks, and the stack is
        // ignored.
        randomNonPipeInvRoute(stack)?.let {
            return it
        }
        cancelSupply(stack)
        return Ignore
    }

    /**
     * Each incoming stack fills the first unready tasks that still need that item. For example, if
     * 4 iron is needed and 1 was received, the task takes 3 of a 5-stack and 2 go on to later
     * tasks. A task whose received plus cancelled counts reach the spec becomes ready, or is
     * dropped if it was cancelled. Stacks only passing through to another destination count for no
     * task.
     */
    override fun handleTransfer(entry: TubeEntry): class_1799 {
        // Only stacks addressed to this tube's field_11867 settle tasks.
        if (entry.destination != field_11867) return super.handleTransfer(entry)
        var remaining = entry.stack.method_7947()
        val tasksIter = currentProcessingTasks.iterator()
        while (tasksIter.hasNext()) {
            val task = tasksIter.next()
            if (task.ready) continue
            var nowFull = true
            spec.ingredients.withIndex().forEach {
                val inStack = it.value
                val inState = task.ingredientState[it.index]
                // Room left for this ingredient is the spec amount minus received and cancelled,
                // e.g. 4 - (1 + 0) = 3.
                val maxAccept = inStack.method_7947() - (inState.received + inState.cancelled)
                if (maxAccept > 0 && TubeLogistics.itemsMatch(inStack, entry.stack)) {
                    if (maxAccept >= remaining) {
                        inState.received += remaining
                        remaining = 0
                    } else {
                        remaining -= maxAccept
                        inState.received += maxAccept
                    }
                }
                // Checked after the increment, so this stack's share counts; one short ingredient
                // keeps the task unfull.
                if (inStack.method_7947() > (inState.received + inState.cancelled))
                    nowFull = false
            }
            if (nowFull) {
                // A cancelled task that is full expects nothing more and leaves the list; a live
                // one stays, marked ready, until tryProcessOutput sees all its outputs.
                if (task.cancelled) {
                    tasksIter.remove()
                } else {
                    task.ready = true
                }
            }
            if (remaining <= 0) break
        }
        // Settling only changes task state; the stack itself goes on to the parent's handling
        // unchanged.
        return super.handleTransfer(entry)
    }

    /**
     * Books withdrawn items as cancelled the same way handleTransfer books arrivals. For example,
     * a task needing 4 iron with 1 received and 5 cancelled books 3, is marked cancelled with
     * handleCancel run once, and being full is removed; the other 2 pass to the next task. A
     * cancelled task that is not yet full stays, so later arrivals for it are still absorbed.
     */
    override fun cancelSupply(stack: class_1799) {
        super.cancelSupply(stack)
        var remaining = stack.method_7947()
        val tasksIter = currentProcessingTasks.iterator()
        while (tasksIter.hasNext()) {
            val task = tasksIter.next()
            if (task.ready) continue
            var nowFull = true
            var cancelledAny = false
            spec.ingredients.withIndex().forEach {
                val inStack = it.value
                val inState = task.ingredientState[it.index]
                val maxAccept = inStack.method_7947() - (inState.received + inState.cancelled)
                if (maxAccept > 0 && TubeLogistics.itemsMatch(inStack, stack)) {
                    cancelledAny = true
                    if (maxAccept >= remaining) {
                        inState.cancelled += remaining
                        remaining = 0
                    } else {
                        remaining -= maxAccept
                        inState.cancelled += maxAccept
                    }
                }
                if (inStack.method_7947() > inState.received + inState.cancelled)
                    nowFull = false
            }
            if (cancelledAny) {
                if (!task.cancelled) {
                    task.cancelled = true
                    field_11863?.let { task.handleCancel(it) }
                }
                if (nowFull)
                    tasksIter.remove()
            }
            // Nothing left to withdraw, so later tasks keep their counts.
            if (remaining <= 0) return
        }
    }

    override fun method_11007(tag: class_2487): class_2487 {
        super.method_11007(tag)
        val tasksListTag = class_2499()
        currentProcessingTasks.forEach {
            tasksListTag.add(it.toTag())
        }
        tag.method_10566("Tasks", tasksListTag)
        // Spec is saved beside the tasks because method_11014 needs it to rebuild them.
        tag.method_10566("Spec", spec.toTag())
        return tag
    }

    override fun method_11014(state: class_2680, tag: class_2487) {
        super.method_11014(state, tag)
        val specTag = tag.method_10562("Spec")
        // Loaded before Tasks so tasks are built against it; setSpec here clears tasks already in
        // memory, not the loaded ones.
        setSpec(ProcessingSpec(specTag))
        // 10 is the compound tag type, so only compound entries are read, which the cast below
        // relies on.
        val tasksListTag = tag.method_10554("Tasks", 10)
        tasksListTag.forEach {
            val taskTag = it as class_2487
            currentProcessingTasks.add(ProcessingTask(this, spec, taskTag))
        }
    }

    /**
     * Returns (position, amount) pairs telling where a returned output stack goes, taken from the
     * first task that can hold all of it; an empty list means no task could.
     */
    fun tryProcessOutput(stack: class_1799): List<Pair<class_2338, Int>> {
        // Sum of every output slot matching the stack; a larger stack can never fit a single task,
        // so the search is skipped.
        val maxCount = spec.outputs.withIndex().sumBy { (index, item) ->
            if (TubeLogistics.itemsMatch(item, stack))
                spec.outputs[index].method_7947()
            else
                0
        }
        if (stack.method_7947() > maxCount) return emptyList()
        val tasksIter = currentProcessingTasks.iterator()
        while (tasksIter.hasNext()) {
            val task = tasksIter.next()
            // Check whether this task still has room for the whole stack
            var remaining = stack.method_7947()
            spec.outputs.forEachIndexed { slotIndex, outputStack ->
                val maxAccept = spec.outputs[slotIndex].method_7947() - task.outputState[slotIndex].received
                if (maxAccept > 0 && TubeLogistics.itemsMatch(outputStack, stack)) {
                    // Any slot with at least as much room as what is left fits the rest.
                    if (remaining < maxAccept) {
                        remaining = 0
                    } else {
                        remaining -= maxAccept
                    }
                }
            }
            val canAccept = remaining == 0
            if (canAccept) {
                var remaining = stack.method_7947()
                val result = mutableListOf<Pair<class_2338, Int>>()
                spec.outputs.forEachIndexed { slotIndex, outputStack ->
                    val state = task.outputState[slotIndex]
                    val maxAccept = spec.outputs[slotIndex].method_7947() - state.received
                    if (remaining > 0 && maxAccept > 0 && TubeLogistics.itemsMatch(outputStack, stack)) {
                        // Destinations are paid in list order: one needing no more than what is
                        // left is paid fully and removed, and the first needing more takes the
                        // rest and stays with a smaller amount. For example, 5 items with
                        // destinations needing 2 and 4 give (A,2) and (B,3), leaving B needing 1.
                        state.remainingDestinations.iterator().let { destListIter ->
                            while (destListIter.hasNext()) {
                                val dest = destListIter.next()
                                if (remaining < dest.amount) {
                                    val toSend = remaining
                                    result.add(dest.pos to toSend)
                                    dest.amount -= toSend
                                    state.received += toSend
                                    return result
                                }
                                result.add(dest.pos to dest.amount)
                                remaining -= dest.amount
                                destListIter.remove()
                                state.received += dest.amount
                            }
                        }
                        // Items beyond all recorded destinations still count as received, up to
                        // the slot's spec amount, but get no position in the result.
                        if (remaining > 0) {
                            val maxAccept = spec.outputs[slotIndex].method_7947() - state.received
                            if (remaining < maxAccept) {
                                state.received += remaining
                                remaining = 0
                            } else {
                                state.received += maxAccept
                                remaining -= maxAccept
                            }
                        }
                    }
                }
                // The task is done once every output has been received.
                if (spec.outputs.indices.all { task.outputState[it].received >= spec.outputs[it].method_7947() })
                    tasksIter.remove()
                return result
            }
        }
        return emptyList()
    }

    /**
     * Promises up to the requested amount of a matching output for destination, first on running
     * tasks, then on tasks started one by one until attemptStartTask refuses. Returns the amount
     * promised and the context passed along through every call; with a null context
     * attemptStartTask stores real tasks.
     */
    fun request(
        requestStack: class_1799,
        destination: class_2338,
        simulationContext: SimulationContext?,
    ): Pair<Int, SimulationContext?> {
        // Zero when no output matches, and then nothing is promised.
        val producedPer = spec.outputs.sumBy {
            if (TubeLogistics.itemsMatch(it, requestStack))
                it.method_7947()
            else
                0
        }
        var remaining = requestStack.method_7947()
        var simCtx = simulationContext
        if (producedPer > 0) {
            currentProcessingTasks.forEachIndexed { taskIndex, task ->
                val result = task.tryAddDestination(taskIndex, requestStack.method_7972().apply { method_7939(remaining) }, destination, simCtx)
                remaining -= result.first
                simCtx = result.second
                if (remaining <= 0) {
                    return (requestStack.method_7947() - remaining) to simCtx
                }
            }
            while (remaining > 0) {
                val newTaskPair = attemptStartTask(simCtx)
                if (newTaskPair == null) {
                    break
                } else {
                    val newTask = newTaskPair.first
                    simCtx = newTaskPair.second
                    val result = newTask.tryAddDestination(null, requestStack.method_7972().apply { method_7939(remaining) }, destination, simCtx)
                    remaining -= result.first
                    simCtx = result.second
                }
            }
        }
        // For example, requesting 10 with 4 left unpromised returns 10 - 4 = 6.
        return (requestStack.method_7947() - remaining) to simCtx
    }

    override fun method_5476(): class_2561 {
        val block = method_11010().method_26204()
        return class_2588(block.method_9539())
    }

    fun getSpecOutput() = spec.outputs

    override fun createMenu(syncId: Int, inv: class_1661, player: class_1657?): class_1703 {
        // The screen edits the spec through a new InventorySpecView filled from the current spec.
        return ProcessingRouteItemTubeScreenHandler(syncId, inv, InventorySpecView())
    }

    /**
     * Unlike setSpec, tasks stay in the list here, and none are cancelled when field_11863 is
     * null.
     */
    override fun dropContents() {
        super.dropContents()
        val world: class_1937 = field_11863 ?: return
        currentProcessingTasks.forEach {
            if (!it.cancelled) {
                it.cancelled = true
                it.handleCancel(world)
            }
        }
    }

    // First half of the slots holds the ingredients, second half the outputs
    inner class InventorySpecView : class_1263 {
        /**
         * Nine slots per half, eighteen in all.
         */
        private val halfSize = 9
        private val size = halfSize * 2
        private val items = class_2371.method_10213(size, class_1799.field_8037)

        init {
            spec.ingredients.withIndex().forEach {
                items[it.index] = it.value
            }
            spec.outputs.withIndex().forEach {
                items[it.index + halfSize] = it.value
            }
        }

        private fun updateSpec() {
            // Empty slots are dropped, so the spec keeps filled stacks in order but not their slot
            // positions; every edit rebuilds the spec and, through setSpec, drops all tasks.
            val ingredients = items.subList(0, halfSize).filter { !it.method_7960() }
            val outputs = items.subList(halfSize, size).filter { !it.method_7960() }
            setSpec(ProcessingSpec(ingredients, outputs))
        }

        override fun method_5448() {
            items.clear()
            updateSpec()
        }

        override fun method_5439(): Int {
            return size
        }

        override fun method_5442() = items.all { it.method_7960() }

        override fun method_5438(slot: Int): class_1799 {
            return items[slot]
        }

        override fun method_5434(slot: Int, amount: Int): class_1799 {
            // The stored stack is changed in place with method_7971 and the empty stack is
            // returned in place of a removed part.
            items[slot].method_7971(amount)
            updateSpec()
            return class_1799.field_8037
        }

        override fun method_5441(slot: Int): class_1799 {
            items[slot] = class_1799.field_8037
            updateSpec()
            return class_1799.field_8037
        }

        override fun method_5447(slot: Int, stack: class_1799?) {
            items[slot] = stack
            updateSpec()
        }

        /**
         * Nothing to record, since each change already calls updateSpec.
         */
        override fun method_5431() {
        }

        override fun method_5443(player: class_1657?) = true
    }

    /**
     * True when an adjacent inventory that is not a tube accepts the stack from the side facing
     * this tube, method_10153 of the direction.
     */
    private fun canAccept(stack: class_1799): Boolean {
        val world = field_11863 ?: return false
        class_2350.values().forEach {
            val pos = field_11867.method_10093(it)
            val inv = TubeLogistics.getInventoryAt(pos, world)
            if (inv != null && inv !is AbstractItemTubeBlockEntity) {
                if (TubeLogistics.invCanAccept(inv, it.method_10153(), stack))
                    return true
            }
        }
        return false
    }

    /**
     * Starts one task only when adjacent inventories have room for its ingredients on top of what
     * running tasks and simulated incoming items still need, and the controller can supply every
     * ingredient. With a caller context it only simulates: the context gains the outputs and the
     * returned task is not stored.
     */
    private fun attemptStartTask(simulationContext: SimulationContext?): Pair<ProcessingTask, SimulationContext?>? {
        val controller = controller ?: return null
        val world: class_1937 = field_11863 ?: return null

        // Space still needed for each ingredient, including what running tasks are still waiting for
        val neededSpace = spec.ingredients.map { it.method_7947() to it }.toMutableList()
        // Start from each ingredient's spec count for the new task, then add what every running
        // task still awaits; cancelled items never arrive. For example, with 4 iron per task and
        // one task that has received 1, 4 + 3 = 7 iron is needed.
        currentProcessingTasks.forEach { task ->
            neededSpace.forEachIndexed { index, pair ->
                val state = task.ingredientState[index]
                neededSpace[index] = (pair.first + (pair.second.method_7947() - state.received - state.cancelled)) to pair.second
            }
        }

        // Simulated items already heading here take room too, added to the first ingredient they
        // match.
        if (simulationContext != null) {
            simulationContext.newIncoming.forEach { (stack, dest) ->
                if (dest != field_11867) return@forEach
                val index = neededSpace.indexOfFirst { (_, spec) ->
                    TubeLogistics.itemsMatch(spec, stack)
                }
                if (index >= 0) {
                    val (oldNeededCount, spec) = neededSpace[index]
                    neededSpace[index] = (oldNeededCount + stack.method_7947()) to spec
                }
            }
        }

        // Subtract the free space available in adjacent inventories
        for (side in class_2350.values()) {
            val pos = field_11867.method_10093(side)
            val inv = TubeLogistics.getInventoryAt(pos, world)
            if (inv != null && inv !is AbstractItemTubeBlockEntity) {
                val invSide = side.method_10153()
                val slots = TubeLogistics.getAvailableSlots(inv, invSide)
                slots.forEach { slot ->
                    val currentStack = inv.method_5438(slot)
                    // Room left in the slot, read before any ingredient is placed in it.
                    var currentRemainingSpace = currentStack.method_7914() - currentStack.method_7947() // May be <= 0
                    if (currentRemainingSpace <= 0) return@forEach
                    neededSpace.forEachIndexed { index, pair ->
                        val (neededCount, stack) = pair
                        if (neededCount <= 0) return@forEachIndexed
                        if (!inv.method_5437(slot, stack)) return@forEachIndexed
                        if (inv is class_1278 && !inv.method_5492(slot, stack, invSide)) return@forEachIndexed
                        if (!TubeLogistics.canMergeStacks(stack, currentStack)) return@forEachIndexed
                        // For example, a slot with 10 free and 7 needed leaves 3 free for later
                        // ingredients; with 4 free and 7 needed the ingredient still needs 3 and
                        // the slot is used up.
                        val newNeeded = neededCount - currentRemainingSpace
                        neededSpace[index] = newNeeded to stack
                        if (newNeeded >= 0) {
                            return@forEach
                        }
                        currentRemainingSpace = -newNeeded
                    }
                }
            }
        }
        // Any ingredient still short of room blocks the task.
        neededSpace.forEach { (neededCount) ->
            if (neededCount > 0)
                return null
        }

        // Each ingredient is first requested against a context carried from one ingredient to the
        // next, so later requests see earlier ones; any shortfall ends the attempt.
        var simCtx = simulationContext ?: SimulationContext()
        spec.ingredients.forEach {
            val result = controller.requestItems(it, field_11867, simCtx)
            if (result.first < it.method_7947())
                return null
            // The !! relies on requestItems returning a context whenever it is given one.
            simCtx = result.second!!
        }

        var returnPair: Pair<ProcessingTask, SimulationContext?>? = null

        if (simulationContext == null) {
            // Only without a caller context are the requests made again with null; all() stops at
            // the first short ingredient, and the task is stored only if every one is met.
            if (spec.ingredients.all { controller.requestItems(it, field_11867, null).first >= it.method_7947() }) {
                val newTask = ProcessingTask(this, spec, false)
                currentProcessingTasks.add(newTask)
                returnPair = newTask to null
            }
        } else {
            // The simulated task's outputs are recorded in the context for later requests to use.
            simCtx = simCtx.withAddedRemainingProcessingOutput(spec.outputs)
            returnPair = ProcessingTask(this, spec, true) to simCtx
        }

        return returnPair
    }
}
