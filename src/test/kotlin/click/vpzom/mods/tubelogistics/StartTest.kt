/*
 * Checks that the mod's main entrypoint puts each of eight ids into several registries, and that a
 * stack inserted into a chain of plain tubes arrives whole in the chest at the far end. Each test
 * reads Loader.main first, because registration must happen before blocks are placed.
 */
package click.vpzom.mods.tubelogistics

import click.vpzom.mods.tubelogistics.block.ItemTube
import click.vpzom.mods.tubelogistics.example.Loader
import click.vpzom.mods.tubelogistics.example.place
import click.vpzom.mods.tubelogistics.example.tick
import net.minecraft.class_1263
import net.minecraft.class_1747
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2378
import net.minecraft.class_2614
import net.minecraft.class_2960
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StartTest {
    @Test
    fun mainEntrypointRegistersBlocksItemsTypesAndScreens() {
        // Loader.main is lazy, so only the first read in the JVM runs the entrypoints and later
        // tests reuse that registration.
        Loader.main
        val ids = listOf("item_tube", "routed_item_tube", "storage_route_item_tube", "routing_controller",
            "item_provider_tube", "item_requester_tube", "processing_route_item_tube", "manual_requester_tube")
        for (id in ids) {
            val key = class_2960(TubeLogistics.ID, id)
            val block = class_2378.field_11146.method_10223(key)
            // The key must round-trip: looking the block up by key and then asking for its key
            // gives the same key back.
            assertEquals(key, class_2378.field_11146.method_10221(block))
            // The entry under the same key in field_11142 must be the block's own method_8389
            // result, and the cast fails the test if it is another type.
            assertEquals(block.method_8389(), class_2378.field_11142.method_10223(key) as class_1747)
            assertNotNull(class_2378.field_11137.method_10223(key))
        }
        // Only these four of the eight ids are required to have a field_17429 entry.
        for (id in listOf("item_requester_tube", "storage_route_item_tube", "processing_route_item_tube", "manual_requester_tube"))
            assertNotNull(class_2378.field_17429.method_10223(class_2960(TubeLogistics.ID, id)))
    }

    @Test
    fun stackInPlainTubeReachesTheOtherChest() {
        Loader.main
        val world = MinecraftServer().world
        val from = world.place(class_2338(0, 0, 0), class_2246.field_10034) as class_1263
        for (x in 1..3) world.place(class_2338(x, 0, 0), ItemTube)
        val to = world.place(class_2338(4, 0, 0), class_2246.field_10034) as class_1263
        // One tick before inserting lets the tubes connect, so the stack has a way on when it
        // enters.
        world.tick(1)

        // The stack enters tube 1 through field_11039, the side facing the chest at x=0, so it
        // moves away from that chest toward x=4.
        class_2614.method_11260(null, world.method_8321(class_2338(1, 0, 0)) as class_1263, class_1799(class_1802.field_8620, 20), class_2350.field_11039)
        // Forty ticks give the stack time to cross all three tubes; a shorter wait could catch it
        // still in transit.
        world.tick(40)

        // from was never filled, so this only checks that nothing was sent back into it.
        assertTrue(from.method_5442())
        // All 20 iron arrive as one stack in slot 0, with none split off or dropped.
        assertEquals("20 iron_ingot", to.method_5438(0).toString())
    }
}
