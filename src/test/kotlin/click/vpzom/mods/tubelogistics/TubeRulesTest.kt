/*
 * Checks TubeLogistics' helpers and two routing pieces on their own: an even random pick among
 * matches, matching and merging stacks, finding inventories, listing a side's slots and summing
 * room, a tube's one slot per side, tryAcceptItem splitting a stack by what routeItems answers,
 * and the controller's shortest-route turns. ProviderBlock adds a block that hands out its own
 * TwoSlots inventory.
 */
package click.vpzom.mods.tubelogistics

import click.vpzom.mods.tubelogistics.TubeLogistics.canMergeStacks
import click.vpzom.mods.tubelogistics.TubeLogistics.getAvailableSlots
import click.vpzom.mods.tubelogistics.TubeLogistics.getInventoryAt
import click.vpzom.mods.tubelogistics.TubeLogistics.invCanAccept
import click.vpzom.mods.tubelogistics.TubeLogistics.itemsMatch
import click.vpzom.mods.tubelogistics.TubeWorld.hopper
import click.vpzom.mods.tubelogistics.TubeWorld.iron
import click.vpzom.mods.tubelogistics.TubeWorld.newWorld
import click.vpzom.mods.tubelogistics.TubeWorld.p
import click.vpzom.mods.tubelogistics.block.AbstractItemTubeBlockEntity
import click.vpzom.mods.tubelogistics.block.ItemTube
import click.vpzom.mods.tubelogistics.block.RoutingControllerBlock
import click.vpzom.mods.tubelogistics.block.RoutingControllerBlockEntity
import click.vpzom.mods.tubelogistics.example.place
import click.vpzom.mods.tubelogistics.example.tick
import net.minecraft.class_1263
import net.minecraft.class_1277
import net.minecraft.class_1278
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2350.field_11034 as EAST
import net.minecraft.class_2350.field_11035 as SOUTH
import net.minecraft.class_2350.field_11039 as WEST
import net.minecraft.class_2350.field_11033 as DOWN
import net.minecraft.class_2350.field_11036 as UP
import net.minecraft.class_2350.field_11043 as NORTH
import net.minecraft.class_2378
import net.minecraft.class_2487
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_3614
import net.minecraft.class_3954
import net.minecraft.class_4970
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Two slots open from every side, of which slot 1 refuses what is put in. */
private class TwoSlots : class_1277(2), class_1278 {
    override fun method_5494(side: class_2350) = intArrayOf(0, 1)
    /**
     * Only slot 0 takes items in, so invCanAccept counts slot 0 alone (64 iron fit, 65 do not)
     * while getAvailableSlots still lists both slots.
     */
    override fun method_5492(slot: Int, stack: class_1799, dir: class_2350?) = slot == 0
    override fun method_5493(slot: Int, stack: class_1799, dir: class_2350) = false
}

/** A block that supplies its own inventory (as the composter does), registered once under a test id. */
private object ProviderBlock : class_2248(class_4970.class_2251.method_9637(class_3614.field_15953)), class_3954 {
    val inv = TwoSlots()
    override fun method_17680(state: class_2680, world: class_1937, pos: class_2338) = inv
    /**
     * Kotlin runs an object's init on its first use, so the id is registered once per JVM, when a
     * test first touches ProviderBlock.
     */
    init { class_2378.method_10230(class_2378.field_11146, class_2960("tubetest", "provider"), this) }
}

class TubeRulesTest {
    @Test
    fun randomConditionalPicksEachMatchAlike() {
        val counts = IntArray(6)
        repeat(3000) { counts[TubeLogistics.randomConditional(0..5) { it % 2 == 1 }!!]++ }
        assertEquals(0, counts[0] + counts[2] + counts[4])
        // Each of 1, 3 and 5 expects 1000 of the 3000 draws with a spread near 26 (the root of
        // 3000 × 1/3 × 2/3), so the 850..1150 band is almost six spreads wide and a fair pick
        // nearly never fails.
        for (i in listOf(1, 3, 5)) assertTrue(counts[i] in 850..1150, counts.toList().toString())
        assertNull(TubeLogistics.randomConditional(0..5) { it > 5 })
        assertNull(TubeLogistics.randomConditional(listOf<Int>()) { true })
    }

    @Test
    fun stacksMatchByItemAndTag() {
        val tagged = iron(1).apply { method_7980(class_2487().apply { method_10569("n", 1) }) }
        assertTrue(itemsMatch(iron(1), iron(5)))
        assertTrue(itemsMatch(tagged, tagged.method_7972()))
        assertFalse(itemsMatch(iron(1), tagged))
        assertFalse(itemsMatch(iron(1), class_1799(class_1802.field_8695, 1)))
        // field_8037 merges with anything, on either side, even a tagged stack, whereas tagged and
        // untagged iron, which itemsMatch rejects, do not merge.
        assertTrue(canMergeStacks(class_1799.field_8037, iron(1)))
        assertTrue(canMergeStacks(tagged, class_1799.field_8037))
        assertFalse(canMergeStacks(tagged, iron(1)))
    }

    @Test
    fun inventoriesSlotsAndRoom() {
        val w = newWorld()
        val chest = w.place(p(0), class_2246.field_10034) as class_1263
        val tube = w.place(p(1), ItemTube) as AbstractItemTubeBlockEntity
        w.place(p(2), ProviderBlock)
        w.place(p(3), RoutingControllerBlock)
        assertSame(chest, getInventoryAt(p(0), w))
        assertSame(tube, getInventoryAt(p(1), w))
        assertSame(ProviderBlock.inv, getInventoryAt(p(2), w))
        assertNull(getInventoryAt(p(3), w))
        assertNull(getInventoryAt(p(4), w))

        // The chest lists all 27 slots from WEST, the tube only slot 4, its slot for that side,
        // and a zero-slot inventory none.
        assertEquals((0..26).toList(), getAvailableSlots(chest, WEST).toList())
        assertEquals(listOf(4), getAvailableSlots(tube, WEST).toList())
        assertEquals(listOf(0, 1), getAvailableSlots(ProviderBlock.inv, WEST).toList())
        assertEquals(listOf<Int>(), getAvailableSlots(class_1277(0), WEST).toList())

        // room: 14 beside the 50 in slot 0, 64 in the empty slot 1, none in gold-filled slots
        for (i in 2..26) chest.method_5447(i, class_1799(class_1802.field_8695, 64))
        chest.method_5447(0, iron(50))
        // Room is summed over the side's slots, 14 + 64 = 78, so one 78-iron stack passes though
        // no slot holds it all, and 79 fails by one.
        assertTrue(invCanAccept(chest, WEST, iron(78)))
        assertFalse(invCanAccept(chest, WEST, iron(79)))
        assertTrue(invCanAccept(ProviderBlock.inv, WEST, iron(64)))
        assertFalse(invCanAccept(ProviderBlock.inv, WEST, iron(65)))
    }

    @Test
    fun tubeTakesEachSideInItsOwnSlotAndGivesNothingBack() {
        val w = newWorld()
        val tube = w.place(p(0), ItemTube) as AbstractItemTubeBlockEntity
        w.place(p(-1), class_2246.field_10034)
        w.place(p(1), class_2246.field_10034)
        w.tick(1)
        assertEquals(7, tube.method_5439())
        assertEquals(listOf(6), tube.method_5494(null).toList())
        // Eight single iron per side, 56 in all, give a random exit repeated chances to break the
        // rule below; from WEST or EAST only the opposite side may be chosen.
        for (side in class_2350.values().toList() + null) repeat(8) {
            assertEquals(class_1799.field_8037, hopper(w, p(0), iron(1), side))
            val entry = tube.contents.last
            assertEquals(side, entry.srcDir)
            // out by a connected side, never the one it came in by
            assertTrue(entry.targetDir in listOf(WEST, EAST) - side, "$side")
        }
        // method_5493 is false for slot 4, and method_5438 and method_5441 on it come back empty,
        // even after all 56 inserts.
        assertFalse(tube.method_5493(4, iron(1), WEST))
        assertTrue(tube.method_5438(4).method_7960())
        assertTrue(tube.method_5441(4).method_7960())
    }

    @Test
    fun tryAcceptItemReturnsWhatRoutingLeaves() {
        val w = newWorld()
        // routeItems is fixed to these parts, each a (side, destination) pair or null with a
        // count, so tryAcceptItem is tested apart from real routing.
        var parts = listOf<Pair<Pair<class_2350?, class_2338?>?, Int>>(Pair(EAST to p(9), 40), Pair(null, 16))
        val tube = object : AbstractItemTubeBlockEntity(null) {
            override fun routeItems(srcDir: class_2350?, stack: class_1799, destination: class_2338?) = parts
        }
        tube.method_11009(w, p(0))
        val stack = iron(64)
        // Routing places 40 + 16 = 56 of the 64, so 8 come back.
        assertEquals("8 iron_ingot", tube.tryAcceptItem(WEST, stack, null).toString())
        // The caller's stack keeps its 64, which is why the same stack can be passed again in the
        // next two calls.
        assertEquals(64, stack.method_7947())
        assertEquals(listOf("40 iron_ingot $EAST ${p(9)}", "16 iron_ingot null null"),
            tube.contents.map { "${it.stack} ${it.targetDir} ${it.destination}" })
        parts = listOf(Pair(EAST to null, 64))
        assertTrue(tube.tryAcceptItem(WEST, stack, null).method_7960())
        parts = listOf()
        val rest = tube.tryAcceptItem(WEST, stack, null)
        assertEquals("64 iron_ingot", rest.toString())
        assertTrue(rest !== stack)
    }

    @Test
    fun controllerTakesShortestRouteOverSeveralEdges() {
        newWorld()
        val c = RoutingControllerBlockEntity()
        val (a, b, m, d) = listOf(p(0), p(1), p(0, 0, -1), p(5))
        // d's edges are walked backwards from b and m
        c.setEdgesForNode(d, listOf(RoutingEdgeInfo(d, WEST, EAST, b, 5), RoutingEdgeInfo(d, WEST, NORTH, m, 1)))
        // of two edges between a and b the shorter counts
        c.setEdgesForNode(a, listOf(RoutingEdgeInfo(a, UP, DOWN, b, 9), RoutingEdgeInfo(a, EAST, EAST, b, 1),
            RoutingEdgeInfo(a, NORTH, NORTH, m, 1), RoutingEdgeInfo(a, SOUTH, EAST, d, 10)))
        assertEquals(EAST, c.getNextTurnForRoute(a, b))
        // a to d: NORTH to m (1), then d's edge to m walked backwards (1) totals 2, beating SOUTH
        // straight to d (10) and EAST through b (1 + 5 = 6).
        assertEquals(NORTH, c.getNextTurnForRoute(a, d))
        assertEquals(WEST, c.getNextTurnForRoute(d, a))
        // Walking an edge backwards from its end turns opposite its third field; both edges ending
        // at m have NORTH there, so m turns SOUTH, reaching b through a for 1 + 1.
        assertEquals(SOUTH, c.getNextTurnForRoute(m, b))
        assertNull(c.getNextTurnForRoute(a, a))
        assertNull(c.getNextTurnForRoute(a, p(7)))

        // d finds no edges now: every edge touching it goes
        c.setEdgesForNode(d, listOf())
        assertNull(c.getNextTurnForRoute(a, d))
        // Without d, b still reaches m: backwards along a's EAST edge, turning WEST, then NORTH
        // from a, 1 + 1.
        assertEquals(WEST, c.getNextTurnForRoute(b, m))
    }
}
