package click.vpzom.mods.tubelogistics

import click.vpzom.mods.tubelogistics.block.*
import click.vpzom.mods.tubelogistics.example.Loader
import click.vpzom.mods.tubelogistics.example.place
import click.vpzom.mods.tubelogistics.example.tick
import net.minecraft.*
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class RequestRulesTest {
    @Test
    fun providersReserveInSimulationAndSendForReal() {
        val n = Net()
        n.a.method_5447(0, st(IRON, 10))
        n.a.method_5447(1, st(IRON, 20))
        n.b.method_5447(0, st(IRON, 30))
        val dest = n.req.method_11016()
        // Nothing moves in a simulation; a second request in its context sees what the first reserved
        val (got, ctx) = n.ctl.requestItems(st(IRON, 35), dest, SimulationContext())
        assertEquals(listOf(35, 35), listOf(got, ctx!!.newProviderLoss.sumOf { it.third }))
        assertEquals(25, n.ctl.requestItems(st(IRON, 35), dest, ctx).first)
        assertEquals(60, count(n.a, IRON) + count(n.b, IRON))

        // For real, B banned: A's first slot goes whole, its second is split
        assertEquals(15, n.ctl.requestItems(st(IRON, 15), dest, null, RequestConstraints(setOf(at(3, 1)))).first)
        assertEquals(listOf(0, 15, 30), listOf(n.a.method_5438(0).method_7947(), n.a.method_5438(1).method_7947(), count(n.b, IRON)))
        assertEquals(listOf(10 to dest, 5 to dest), n.p1.contents.map { it.stack.method_7947() to it.destination })
        assertEquals(0, n.ctl.requestItems(st(IRON, 5), dest, null, RequestConstraints(setOf(at(1, 1), at(3, 1)))).first)
    }

    @Test
    fun spareProcessingOutputIsUsedInOrder() {
        val ctx = SimulationContext().withAddedRemainingProcessingOutput(listOf(st(GOLD, 3), st(IRON, 5), st(GOLD, 4)))
        val (used, rest) = ctx.tryWithUsedNewRemainingProcessingOutput(st(GOLD, 4))
        assertEquals(4, used)
        // 3 of the second gold stack are left, the iron and the first context untouched
        assertEquals(3, rest.tryWithUsedNewRemainingProcessingOutput(st(GOLD, 9)).first)
        assertEquals(5, rest.tryWithUsedNewRemainingProcessingOutput(st(IRON, 9)).first)
        assertEquals(7, ctx.tryWithUsedNewRemainingProcessingOutput(st(GOLD, 9)).first)
    }

    @Test
    fun processingTaskClaimsOutputsAndChecksItsTag() {
        Loader.main
        val world = MinecraftServer().world
        fun tube(x: Int) = world.place(at(x), ProcessingRouteItemTube) as ProcessingRouteItemTubeBlockEntity
        val spec = ProcessingSpec(listOf(st(IRON, 4)), listOf(st(GOLD, 2), st(GOLD, 3)))
        val d = at(9)
        // Without a context the task records destinations, output after output, up to their room
        val task = ProcessingTask(tube(1), spec, false)
        assertEquals(4, task.tryAddDestination(0, st(GOLD, 4), d, null).first)
        assertEquals(1, task.tryAddDestination(0, st(GOLD, 5), d, null).first)
        assertEquals(listOf(2, 3), task.outputState.map { s -> s.remainingDestinations.sumOf { it.amount } })

        // In a simulation a running task's claims stay in the context and count for that task alone
        val other = ProcessingTask(tube(2), spec, false)
        val (got, ctx) = other.tryAddDestination(0, st(GOLD, 4), d, SimulationContext())
        assertEquals(4, got)
        assertTrue(other.outputState.all { it.remainingDestinations.isEmpty() })
        assertEquals(1, other.tryAddDestination(0, st(GOLD, 5), d, ctx).first)
        assertEquals(5, ProcessingTask(tube(3), spec, false).tryAddDestination(0, st(GOLD, 5), d, ctx).first)

        // A simulated task takes from the context's spare outputs, and throws without them
        val sim = ProcessingTask(tube(3), spec, true)
        assertThrows(IllegalStateException::class.java) { sim.tryAddDestination(null, st(GOLD, 1), d, SimulationContext()) }
        val spare = SimulationContext().withAddedRemainingProcessingOutput(spec.outputs)
        assertEquals(2, sim.tryAddDestination(null, st(GOLD, 3), d, spare).second!!.tryWithUsedNewRemainingProcessingOutput(st(GOLD, 9)).first)

        // Tags: ready and cancelled come from the counts; lists that don't fit the spec throw
        val tag = task.toTag()
        val state = tag.method_10562("IngredientState")
        state.method_10539("Received", intArrayOf(4))
        state.method_10539("Cancelled", intArrayOf(1))
        val loaded = ProcessingTask(tube(1), spec, tag)
        assertTrue(loaded.ready && loaded.cancelled)
        assertEquals(listOf(2, 3), loaded.outputState.map { s -> s.remainingDestinations.sumOf { it.amount } })
        for (bad in listOf(ProcessingSpec(spec.ingredients, spec.outputs.take(1)), ProcessingSpec(spec.ingredients + spec.ingredients, spec.outputs)))
            assertThrows(IllegalArgumentException::class.java) { ProcessingTask(tube(1), bad, tag) }
        state.method_10539("Cancelled", intArrayOf())
        assertThrows(IllegalArgumentException::class.java) { ProcessingTask(tube(1), spec, tag) }
    }

    @Test
    fun processedOutputGoesToWaitingDestinationsWithinTheSpec() {
        val n = Net()
        n.a.method_5447(0, st(IRON, 10))
        n.spec(st(IRON, 1), st(GOLD, 1))
        n.click(n.procMenu, 10, st(GOLD, 1))
        val (r, x, y) = listOf(n.req.method_11016(), at(9), at(10))
        assertEquals(2, n.proc.request(st(GOLD, 2), r, null).first)
        assertEquals(2, n.proc.request(st(GOLD, 2), x, null).first)
        val none = listOf<Pair<class_2338, Int>>()
        assertEquals(none, n.proc.tryProcessOutput(st(GOLD, 3)))
        assertEquals(listOf(r to 1, r to 1), n.proc.tryProcessOutput(st(GOLD, 2)))
        assertEquals(listOf(x to 1), n.proc.tryProcessOutput(st(GOLD, 1)))
        assertEquals(listOf(x to 1), n.proc.tryProcessOutput(st(GOLD, 1)))
        // The part nobody waits for still completes the task
        assertEquals(1, n.proc.request(st(GOLD, 1), y, null).first)
        assertEquals(listOf(y to 1), n.proc.tryProcessOutput(st(GOLD, 2)))
        assertEquals(none, n.proc.tryProcessOutput(st(GOLD, 1)))
        // The controller asks the tube once however many edges it has: the second task's spare
        // gold is not handed to the first task's last destination
        assertEquals(2, n.proc.request(st(GOLD, 2), r, null).first)
        assertEquals(1, n.proc.request(st(GOLD, 1), x, null).first)
        assertEquals(listOf(r to 1), n.proc.tryProcessOutput(st(GOLD, 1)))
        assertEquals(listOf(x to 1), n.ctl.chooseDestinationForItems(st(GOLD, 2)))
    }

    @Test
    fun lostSuppliesAndNewSpecsCancelTasksAndShortIngredientsStartNone() {
        val n = Net()
        n.askGoldMadeOfIron(2)
        n.world.tick(1)
        assertEquals(2, n.requested())
        // A new spec cancels the task; the requester hears of it, and the new spec makes no gold
        n.click(n.procMenu, 9, st(class_1802.field_8477, 1))
        assertEquals(0, n.requested())
        n.world.tick(80)
        assertEquals(listOf(4, 4, StatusFlags.REQUEST_FAILED), listOf(count(n.a, IRON), count(n.machine, IRON), n.flags()))

        // The tube on the iron's way is broken: the task is cancelled and the iron dropped
        n.click(n.procMenu, 9, st(GOLD, 2))
        n.world.tick(1)
        assertEquals(listOf(2, 0), listOf(n.requested(), count(n.a, IRON)))
        n.world.method_8652(at(2), class_2246.field_10124.method_9564(), 3)
        n.world.tick(30)
        assertEquals(listOf(0, StatusFlags.REQUEST_FAILED), listOf(n.requested(), n.flags()))
        assertEquals("[4 iron_ingot]", n.world.dropped.map { it.stack }.toString())

        // 3 iron cannot cover a task: none starts and the iron stays
        n.b.method_5447(0, st(IRON, 3))
        n.world.tick(5)
        assertEquals(listOf(3, 0), listOf(count(n.b, IRON), n.requested()))
    }

    @Test
    fun ironPassingThroughTheProcessingTubeIsNoIngredient() {
        val n = Net()
        n.askGoldMadeOfIron(2)
        n.world.tick(1)
        // Chest B's iron goes to chest R through the processing tube, whose own iron then finds
        // no machine: the task is cancelled and the requester hears of it. Chest A is emptied so
        // no new task can start.
        n.a.method_5441(0)
        n.b.method_5447(0, st(IRON, 4))
        n.ctl.requestItems(st(IRON, 4), n.req.method_11016(), null)
        n.world.method_8652(at(5, 1), class_2246.field_10124.method_9564(), 3)
        n.world.tick(60)
        assertEquals(listOf(4, 0), listOf(count(n.r, IRON), n.requested()))
    }

    @Test
    fun cancelledTaskLeavesWhenItsLastIngredientArrives() {
        val n = Net()
        n.askGoldMadeOfIron(2)
        n.a.method_5447(0, st(IRON, 2))
        n.b.method_5447(0, st(IRON, 2))
        n.world.tick(1)
        // Chest A's half is lost on the broken tube, chest B's half still arrives
        n.world.method_8652(at(2), class_2246.field_10124.method_9564(), 3)
        n.world.tick(60)
        assertEquals(2, count(n.machine, IRON))
        assertEquals(0, n.proc.method_11007(class_2487()).method_10554("Tasks", 10).size)
    }

    @Test
    fun ghostSlotClicksSetTheTemplateOnly() {
        val n = Net(controller = false)
        val slot = n.reqMenu.method_7611(0)
        for ((cursor, data, want) in listOf(
            Triple(st(IRON, 5), 1, "1 iron_ingot"), Triple(st(IRON, 5), 0, "6 iron_ingot"),
            Triple(st(IRON, 5), 1, "7 iron_ingot"), Triple(st(IRON, 60), 0, "64 iron_ingot"),
            Triple(class_1799.field_8037, 1, "32 iron_ingot"), Triple(st(GOLD, 3), 1, "32 iron_ingot"),
            Triple(st(GOLD, 3), 0, "3 gold_ingot"), Triple(class_1799.field_8037, 0, "0 air"))) {
            n.click(n.reqMenu, 0, cursor, data)
            assertEquals(want, slot.method_7677().toString())
        }
        n.click(n.reqMenu, 0, st(IRON, 5), 0, class_1713.field_7794)
        assertTrue(slot.method_7677().method_7960())

        n.click(n.procMenu, 9, st(GOLD, 2))
        assertEquals("[2 gold_ingot]", n.proc.getSpecOutput().toString())
        n.procMenu.method_7611(9).field_7871.method_5441(9)
        assertEquals(0, n.proc.getSpecOutput().size)
    }

    @Test
    fun statusFlagsSplitIntoNames() {
        val names = mutableListOf<String?>()
        StatusFlags.forEachFlag(StatusFlags.MISSING_CONTROLLER or StatusFlags.NOT_ENOUGH_SPACE or StatusFlags.REQUEST_FAILED) {
            names += StatusFlags.getFlagString(it)
        }
        assertEquals(listOf("missing_controller", "not_enough_space", "request_failed"), names)
        assertNull(StatusFlags.getFlagString(StatusFlags.NO_SLOTS or StatusFlags.MISSING_CONTROLLER))
    }
}
