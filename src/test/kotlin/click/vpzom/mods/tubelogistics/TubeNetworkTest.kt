package click.vpzom.mods.tubelogistics

import click.vpzom.mods.tubelogistics.block.AbstractItemTubeBlockEntity
import click.vpzom.mods.tubelogistics.block.ItemTube
import click.vpzom.mods.tubelogistics.block.PlainRoutedItemTube
import click.vpzom.mods.tubelogistics.block.RoutedItemTubeBlockEntity
import click.vpzom.mods.tubelogistics.block.RoutingControllerBlock
import click.vpzom.mods.tubelogistics.block.RoutingControllerBlockEntity
import click.vpzom.mods.tubelogistics.block.StorageRouteItemTube
import click.vpzom.mods.tubelogistics.block.StorageRouteItemTubeBlockEntity
import click.vpzom.mods.tubelogistics.TubeWorld.drops
import click.vpzom.mods.tubelogistics.TubeWorld.fill
import click.vpzom.mods.tubelogistics.TubeWorld.hopper
import click.vpzom.mods.tubelogistics.TubeWorld.iron
import click.vpzom.mods.tubelogistics.TubeWorld.newWorld
import click.vpzom.mods.tubelogistics.TubeWorld.p
import click.vpzom.mods.tubelogistics.example.Loader
import click.vpzom.mods.tubelogistics.example.place
import click.vpzom.mods.tubelogistics.example.tick
import net.minecraft.class_1263
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2350.field_11034 as EAST
import net.minecraft.class_2350.field_11036 as UP
import net.minecraft.class_2350.field_11039 as WEST
import net.minecraft.class_2429
import net.minecraft.class_2487
import net.minecraft.class_2586
import net.minecraft.class_2614
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Shared by the tube tests: a started world and short ways to place, insert and read drops. */
object TubeWorld {
    fun newWorld(): class_1937 = Loader.main.let { MinecraftServer().world }
    fun p(x: Int, y: Int = 0, z: Int = 0) = class_2338(x, y, z)
    fun hopper(w: class_1937, pos: class_2338, stack: class_1799, side: class_2350?) =
        class_2614.method_11260(null, w.method_8321(pos) as class_1263, stack, side)
    fun iron(n: Int) = class_1799(class_1802.field_8620, n)
    fun fill(inv: class_1263) = repeat(27) { inv.method_5447(it, class_1799(class_1802.field_8695, 64)) }
    /** Each drop as "stack @ x,y,z". */
    fun drops(w: class_1937) = w.dropped.map { "${it.stack} @ ${it.x},${it.y},${it.z}" }
}

class TubeNetworkTest {
    private fun connections(w: class_1937, pos: class_2338) =
        class_2350.values().filter { w.method_8320(pos).method_11654(class_2429.field_11329[it]) }

    /**
     * Routed entry tube at 0 under a controller; storage tubes at 2 (priority 5) and -2 (priority 1), each beside a
     * chest. Returns [entry tube, controller, high tube, its chest, low tube, its chest].
     */
    private fun storageNetwork(w: class_1937): List<class_2586?> {
        val r = w.place(p(0), PlainRoutedItemTube)
        val found = listOf(2, -2).flatMap { x ->
            w.place(p(x / 2), ItemTube)
            listOf(w.place(p(x), StorageRouteItemTube), w.place(p(x, 0, 1), class_2246.field_10034))
        }
        (found[0] as StorageRouteItemTubeBlockEntity).priority = 5
        (found[2] as StorageRouteItemTubeBlockEntity).priority = 1
        return listOf(r, w.place(p(0, 1), RoutingControllerBlock)) + found
    }

    @Test
    fun plainTubesConnectCarryAndDrop() {
        val w = newWorld()
        val a = w.place(p(0), class_2246.field_10034) as class_1263
        w.place(p(1), ItemTube)
        w.place(p(2), ItemTube)
        fill(w.place(p(3), class_2246.field_10034) as class_1263)
        w.tick(1)
        assertEquals(listOf(WEST, EAST), connections(w, p(2)))

        // the full chest refuses the stack, which goes back to the first chest
        hopper(w, p(1), iron(5), WEST)
        w.tick(60)
        assertEquals("5 iron_ingot", a.method_5438(0).toString())

        w.method_8652(p(3), class_2246.field_10124.method_9564(), 3)
        w.tick(1)
        assertEquals(listOf(WEST), connections(w, p(2)))
        // with no other way on, the stack turns back where it came in
        hopper(w, p(1), iron(3), WEST)
        w.tick(15)
        val back = (w.method_8321(p(2)) as AbstractItemTubeBlockEntity).contents.single()
        assertEquals(WEST to WEST, back.srcDir to back.targetDir)
        w.tick(25)
        assertEquals("8 iron_ingot", a.method_5438(0).toString())
        w.place(p(3), class_2246.field_10034)
        w.tick(1)
        assertEquals(listOf(WEST, EAST), connections(w, p(2)))

        // nowhere to go: spat out at the centre; a broken tube drops what it carries
        w.place(p(0, 5), ItemTube)
        w.tick(1)
        hopper(w, p(0, 5), iron(2), null)
        hopper(w, p(1), iron(3), WEST)
        w.method_8652(p(1), class_2246.field_10124.method_9564(), 3)
        assertEquals(listOf("2 iron_ingot @ 0.5,5.5,0.5", "3 iron_ingot @ 1.5,0.5,0.5"), drops(w))
    }

    @Test
    fun controllerClaimsRoutedTubesAndRoutes() {
        val w = newWorld()
        val r1 = w.place(p(0), PlainRoutedItemTube) as RoutedItemTubeBlockEntity
        for (x in 0..2) w.place(p(x, 1), ItemTube)
        val r2 = w.place(p(2), PlainRoutedItemTube) as RoutedItemTubeBlockEntity
        val lone = w.place(p(5), PlainRoutedItemTube) as RoutedItemTubeBlockEntity
        w.tick(2)
        val c = w.place(p(-1), RoutingControllerBlock) as RoutingControllerBlockEntity
        w.tick(3)

        assertSame(c, r1.controller)
        assertSame(c, r2.controller)
        assertNull(lone.controller)
        assertEquals(UP, c.getNextTurnForRoute(p(0), p(2)))
        assertEquals(UP, c.getNextTurnForRoute(p(2), p(0)))
        assertNull(c.getNextTurnForRoute(p(0), p(5)))
        // a tube added later takes the controller of the routed tube it finds
        val r3 = w.place(p(3), PlainRoutedItemTube) as RoutedItemTubeBlockEntity
        w.tick(1)
        assertSame(c, r3.controller)
        assertEquals(UP, c.getNextTurnForRoute(p(0), p(3)))
        assertEquals(EAST, c.getNextTurnForRoute(p(2), p(3)))

        // without a controller the tube takes nothing on: the stack is spat out at once
        hopper(w, p(5), iron(4), WEST)
        assertEquals(listOf("4 iron_ingot @ 5.5,0.5,0.5"), drops(w))
        // a controller placed beside it claims it
        assertSame(w.place(p(6), RoutingControllerBlock), lone.controller)
        // broken controllers leave the tubes with none once new tubes beside make them search again
        for (x in listOf(-1, 6)) w.method_8652(p(x), class_2246.field_10124.method_9564(), 3)
        w.place(p(3, 1), ItemTube)
        w.place(p(4), ItemTube)
        w.tick(1)
        assertEquals(listOf(null, null, null, null), listOf(r1, r2, r3, lone).map { it.controller })
    }

    @Test
    fun storageRoutingPicksHighestAcceptingPriority() {
        val w = newWorld()
        val net = storageNetwork(w)
        val c = net[1] as RoutingControllerBlockEntity
        val high = net[3] as class_1263
        val low = net[5] as class_1263
        w.tick(5)

        hopper(w, p(0), iron(10), WEST)
        w.tick(35)
        assertEquals("10 iron_ingot", high.method_5438(0).toString())

        fill(high)
        hopper(w, p(0), iron(10), WEST)
        w.tick(35)
        assertEquals("10 iron_ingot", low.method_5438(0).toString())

        fill(low)
        assertTrue(c.chooseDestinationForItems(iron(10)).isEmpty())
        hopper(w, p(0), iron(10), WEST)
        assertEquals(listOf("10 iron_ingot @ 0.5,0.5,0.5"), drops(w))
    }

    @Test
    fun saveAndLoadKeepEntriesAndPriority() {
        val w = newWorld()
        val r = storageNetwork(w)[0] as RoutedItemTubeBlockEntity
        r.priority = 3
        w.tick(5)
        hopper(w, p(0), iron(10), WEST)
        w.tick(1)
        hopper(w, p(0), class_1799(class_1802.field_8477, 3), null)
        w.tick(2)

        val w2 = newWorld()
        val loaded = w2.place(p(0), PlainRoutedItemTube) as RoutedItemTubeBlockEntity
        loaded.method_11014(loaded.method_11010(), r.method_11007(class_2487()))
        // no controller in the new world yet: the loaded tube holds its entries where they are
        w2.tick(20)
        val entries = { be: AbstractItemTubeBlockEntity ->
            be.contents.map { "${it.stack} ${it.srcDir} ${it.targetDir} ${it.destination} ${it.progress}" }
        }
        assertEquals(listOf("10 iron_ingot $WEST $EAST ${p(2)} 3", "3 diamond null $EAST ${p(2)} 2"), entries(r))
        assertEquals(entries(r), entries(loaded))
        assertEquals(3, loaded.priority)
    }
}
