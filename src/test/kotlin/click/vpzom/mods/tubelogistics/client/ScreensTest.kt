/*
 * Checks what the mod's client side registers, and three screens, each opened by use on a freshly
 * placed tube. render() draws the open screen once and returns the text drawn and the last texture
 * bound, and ghostClick hands the player a stack and clicks a slot of the open handler with it. In
 * the storage test a typed value reaches the block entity only after a tick, and a value set on
 * the block entity reaches the screen the same way.
 */
package click.vpzom.mods.tubelogistics.client

import click.vpzom.mods.tubelogistics.TubeLogistics
import click.vpzom.mods.tubelogistics.block.ItemProviderTube
import click.vpzom.mods.tubelogistics.block.ItemRequesterTube
import click.vpzom.mods.tubelogistics.block.ProcessingRouteItemTube
import click.vpzom.mods.tubelogistics.block.ProcessingRouteItemTubeBlockEntity
import click.vpzom.mods.tubelogistics.block.ProcessingSpec
import click.vpzom.mods.tubelogistics.block.RoutingControllerBlock
import click.vpzom.mods.tubelogistics.block.StorageRouteItemTube
import click.vpzom.mods.tubelogistics.block.StorageRouteItemTubeBlockEntity
import click.vpzom.mods.tubelogistics.example.place
import click.vpzom.mods.tubelogistics.example.tick
import click.vpzom.mods.tubelogistics.example.use
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendereregistry.v1.BlockEntityRendererRegistry
import net.fabricmc.fabric.api.client.screenhandler.v1.ScreenRegistry
import net.minecraft.class_1263
import net.minecraft.class_1713
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1921
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2960
import net.minecraft.class_437
import net.minecraft.class_4587
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ScreensTest : ClientGame() {
    private val origin = class_2338(0, 0, 0)

    // Renders the open screen once; returns the strings drawn and the last texture bound
    private fun render(): Pair<List<String>, class_2960> {
        // Cleared so only this render's strings are returned; bound.last() throws if no texture
        // was bound.
        client.field_1772.drawn.clear()
        client.field_1755!!.method_25394(class_4587(), 0, 0, 0f)
        return client.field_1772.drawn.toList() to client.method_1531().bound.last()
    }

    private fun ghostClick(slot: Int, stack: class_1799) {
        player.field_7514.method_7396(stack)
        player.field_7512.method_7593(slot, 0, class_1713.field_7790, player)
    }

    @Test
    fun clientEntrypointRegistersLayersRenderersScreensAndReceiver() {
        // The maps are static in the stubs and fill when ClientGame starts the client side, so
        // these counts assume nothing else registers into them.
        val tubes = BlockRenderLayerMap.LAYERS.filterValues { it == class_1921.method_23583() }
        assertEquals(7, tubes.size)
        assertEquals(7, BlockEntityRendererRegistry.FACTORIES.size)
        assertEquals(4, ScreenRegistry.FACTORIES.size)
        assertTrue(TubeLogistics.MANUAL_REQUEST_RESPONSE_PACKET in ClientPlayNetworking.RECEIVERS)
    }

    @Test
    fun storageScreenSetsAndFollowsPriority() {
        val be = world.place(origin, StorageRouteItemTube) as StorageRouteItemTubeBlockEntity
        be.priority = 3
        world.use(origin, player)
        val screen = client.field_1755 as StorageRouteItemTubeScreen
        assertEquals("3", screen.field.method_1882())

        screen.method_25402(1.0, 111.0, 0)
        // After the key 259 press the field still reads "3"; typing '7' then yields 37 on the
        // block entity, but only once a tick has run.
        screen.method_25404(259, 0, 0)
        assertEquals("3", screen.field.method_1882())
        screen.method_25400('7', 0)
        assertEquals(3, be.priority)
        world.tick()
        assertEquals(37, be.priority)

        // The other way round: -5 set on the block entity shows in the field after one tick.
        be.priority = -5
        world.tick()
        assertEquals("-5", screen.field.method_1882())
        val (texts, texture) = render()
        assertTrue("Priority" in texts)
        assertEquals(class_2960("tubelogistics", "textures/gui/medium_blank.png"), texture)
    }

    @Test
    fun requesterScreenSetsRequestAndShowsCountAndFlags() {
        world.place(origin, RoutingControllerBlock)
        world.place(class_2338(1, 0, 0), ItemRequesterTube)
        world.place(class_2338(1, 1, 0), class_2246.field_10034)
        world.place(class_2338(2, 0, 0), ItemProviderTube)
        val stock = world.place(class_2338(2, 1, 0), class_2246.field_10034) as class_1263
        stock.method_5447(0, class_1799(class_1802.field_8477, 3))
        world.tick(5)

        world.use(class_2338(1, 0, 0), player)
        // A ghost slot takes no items: all 5 stay with the cursor.
        val cursor = class_1799(class_1802.field_8477, 5)
        ghostClick(0, cursor)
        assertEquals(5, cursor.method_7947())
        world.tick()

        val (texts, texture) = render()
        assertTrue(client.field_1755 is ItemRequesterTubeScreen)
        // With 5 diamonds asked for and 3 in the provider's chest, the screen shows "Requested: 3"
        // beside the could-not-be-filled flag.
        assertTrue("Requested: 3" in texts && "Request could not be filled" in texts, texts.toString())
        assertEquals(class_2960("tubelogistics", "textures/gui/single.png"), texture)
    }

    @Test
    fun processingScreenGhostSlotsSetTheSpec() {
        val be = world.place(origin, ProcessingRouteItemTube) as ProcessingRouteItemTubeBlockEntity
        world.use(origin, player)
        // Slots 0 and 4 become ingredients and slot 9 an output, in the counts given.
        ghostClick(0, class_1799(class_1802.field_8620, 2))
        ghostClick(4, class_1799(class_1802.field_8695, 1))
        ghostClick(9, class_1799(class_1802.field_8477, 1))

        // The spec is read back from the "Spec" entry that method_11007 writes for the block
        // entity.
        val spec = ProcessingSpec(be.method_11007(class_2487()).method_10562("Spec"))
        assertEquals(listOf("2 iron_ingot", "1 gold_ingot"), spec.ingredients.map { it.toString() })
        assertEquals(listOf("1 diamond"), spec.outputs.map { it.toString() })
        val (texts, texture) = render()
        assertTrue(client.field_1755 is ProcessingRouteItemTubeScreen)
        assertTrue("Processing Route Item Tube" in texts, texts.toString())
        assertEquals(class_2960("tubelogistics", "textures/gui/processing_route_item_tube.png"), texture)
    }
}
