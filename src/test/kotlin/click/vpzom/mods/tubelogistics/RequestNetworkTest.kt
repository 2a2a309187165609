package click.vpzom.mods.tubelogistics

import click.vpzom.mods.tubelogistics.block.*
import click.vpzom.mods.tubelogistics.example.Loader
import click.vpzom.mods.tubelogistics.example.place
import click.vpzom.mods.tubelogistics.example.tick
import net.minecraft.*
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

internal val IRON: class_1792 = class_1802.field_8620
internal val GOLD: class_1792 = class_1802.field_8695
internal val PEARL: class_1792 = class_1802.field_8634
internal fun st(item: class_1792, n: Int) = class_1799(item, n)
internal fun at(x: Int, y: Int = 0) = class_2338(x, y, 0)
internal fun count(inv: class_1263, item: class_1792) =
    (0 until inv.method_5439()).map { inv.method_5438(it) }.filter { it.method_7909() == item }.sumOf { it.method_7947() }

/**
 * Along x: controller (0), provider tubes under chests A (1) and B (3), a processing tube under the
 * machine chest (5) and a requester under chest R (7), with plain tubes between them.
 */
internal class Net(controller: Boolean = true, reqChest: Boolean = true) {
    val server = MinecraftServer()
    val world = server.world
    val player = class_3222(server)
    init {
        Loader.main
        for (x in 2..6 step 2) world.place(at(x), ItemTube)
        world.place(at(3), ItemProviderTube)
    }
    val p1 = world.place(at(1), ItemProviderTube) as ItemProviderTubeBlockEntity
    val proc = world.place(at(5), ProcessingRouteItemTube) as ProcessingRouteItemTubeBlockEntity
    val req = world.place(at(7), ItemRequesterTube) as ItemRequesterTubeBlockEntity
    val a = chest(1)
    val b = chest(3)
    val machine = chest(5)
    lateinit var r: class_1263
    val reqMenu by lazy { req.createMenu(1, player.field_7514, player) as ItemRequesterTubeScreenHandler }
    val procMenu by lazy { proc.createMenu(2, player.field_7514, player) }
    val ctl get() = world.method_8321(at(0)) as RoutingControllerBlockEntity

    init {
        if (reqChest) placeReqChest()
        if (controller) placeController()
    }

    fun chest(x: Int) = world.place(at(x, 1), class_2246.field_10034) as class_1263
    fun placeReqChest() { r = chest(7) }
    fun placeController() {
        world.place(at(0), RoutingControllerBlock)
        world.tick(6)
    }

    /** A click as the player makes it; the ghost slots never change the cursor. */
    fun click(h: class_1703, slot: Int, cursor: class_1799, data: Int = 0, type: class_1713 = class_1713.field_7790) {
        val n = cursor.method_7947()
        player.field_7514.method_7396(cursor)
        h.method_7593(slot, data, type, player)
        assertSame(cursor, player.field_7514.method_7399())
        assertEquals(n, cursor.method_7947())
    }

    fun spec(ingredient: class_1799, output: class_1799) {
        click(procMenu, 0, ingredient)
        click(procMenu, 9, output)
    }

    /** Chest A holds 8 iron, the processing tube makes 2 gold of 4 iron, and the requester asks for gold. */
    fun askGoldMadeOfIron(gold: Int) {
        a.method_5447(0, st(IRON, 8))
        spec(st(IRON, 4), st(GOLD, 2))
        click(reqMenu, 0, st(GOLD, gold))
    }

    fun flags() = reqMenu.propertyDelegate.method_17390(ItemRequesterTubeBlockEntity.FLAGS_PROP)
    fun requested() = reqMenu.propertyDelegate.method_17390(ItemRequesterTubeBlockEntity.REQUESTED_PROP)
}

class RequestNetworkTest {
    @Test
    fun requesterKeepsItsChestStockedFromProviders() {
        val n = Net(controller = false, reqChest = false)
        n.a.method_5447(0, st(IRON, 10))
        n.a.method_5447(1, st(IRON, 20))
        n.b.method_5447(0, st(IRON, 30))
        n.b.method_5447(1, st(PEARL, 16))
        n.click(n.reqMenu, 0, st(IRON, 50))
        n.world.tick(2)
        assertEquals(StatusFlags.MISSING_CONTROLLER, n.flags())
        n.placeController()
        assertEquals(StatusFlags.NO_SLOTS, n.flags())

        // A chest with room for one stack only
        n.placeReqChest()
        for (s in 1..26) n.r.method_5447(s, st(class_1802.field_8477, 64))
        n.world.tick(1)
        assertEquals(50, n.requested())
        assertEquals(10, count(n.a, IRON) + count(n.b, IRON))
        n.world.tick(100)
        assertEquals(listOf(50, 0, 0, 10), listOf(count(n.r, IRON), n.requested(), n.flags(), count(n.b, IRON)))

        // Raised to 64 (50 + 20, capped at a stack): the providers have only 10 of the 14
        n.click(n.reqMenu, 0, st(IRON, 20))
        n.world.tick(100)
        assertEquals(listOf(60, 0, StatusFlags.REQUEST_FAILED), listOf(count(n.r, IRON), n.requested(), n.flags()))

        // Pearls: the chest has no room, so nothing is asked for
        n.click(n.reqMenu, 0, st(PEARL, 16))
        n.world.tick(100)
        assertEquals(listOf(StatusFlags.NOT_ENOUGH_SPACE, 0, 16), listOf(n.flags(), n.requested(), count(n.b, PEARL)))
    }

    @Test
    fun processingTurnsProvidedIngredientsIntoTheRequestedOutput() {
        val n = Net()
        n.askGoldMadeOfIron(2)
        n.world.tick(1)
        // No provider has gold: one task starts and its iron is sent
        assertEquals(listOf(2, 4), listOf(n.requested(), count(n.a, IRON)))
        n.world.tick(100)
        assertEquals(4, count(n.machine, IRON))

        // The machine turns the iron into gold, which its hopper puts into the processing tube
        n.machine.method_5441(0)
        assertTrue(class_2614.method_11260(null, n.proc, st(GOLD, 2), class_2350.field_11036).method_7960())
        n.world.tick(100)
        assertEquals(listOf(2, 0, 0, 4), listOf(count(n.r, GOLD), n.requested(), n.flags(), count(n.a, IRON)))
    }

    @Test
    fun requesterAndProcessingTubeSaveAndLoad() {
        val n = Net()
        // 200 gold asked for: the iron covers two tasks of 2, whose iron then arrives
        n.askGoldMadeOfIron(200)
        n.world.tick(100)

        val reqTag = n.req.method_11007(class_2487())
        assertEquals(200, reqTag.method_10562("RequestItem").method_10550("Count"))
        assertEquals(4, reqTag.method_10550("RequestedCount"))
        val procTag = n.proc.method_11007(class_2487())
        assertEquals(2, procTag.method_10562("Spec").method_10554("Outputs", 10).method_10602(0).method_10571("Count").toInt())
        val tasks = procTag.method_10554("Tasks", 10)
        assertEquals(2, tasks.size)
        val task = tasks.method_10602(1)
        assertArrayEquals(intArrayOf(4), task.method_10562("IngredientState").method_10561("Received"))
        assertArrayEquals(intArrayOf(0), task.method_10562("IngredientState").method_10561("Cancelled"))
        val dest = task.method_10554("OutputState", 10).method_10602(0).method_10554("RemainingDestinations", 10).method_10602(0)
        assertEquals(listOf(n.req.method_11016().method_10063(), 2L), listOf(dest.method_10537("Pos"), dest.method_10537("Count")))

        for ((pos, tag) in listOf(at(7) to reqTag, at(5) to procTag))
            assertEquals(tag, class_2586.method_11005(n.world.method_8320(pos), tag)!!.method_11007(class_2487()))
    }
}
