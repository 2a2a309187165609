/*
 * Drives the manual requester through its client screen: network() builds a controller, a provider
 * tube between two chests of iron and gold, and the requester; the tests open the screen with use,
 * read it through listed(), and click and type at screen coordinates. Results are checked in the
 * player's chat, in a chest beside the requester or among dropped items. Two further tests read
 * the screen-opening data back from a packet buffer and the positions where the tube renderer
 * draws items.
 */
package click.vpzom.mods.tubelogistics.client

import click.vpzom.mods.tubelogistics.block.ItemProviderTube
import click.vpzom.mods.tubelogistics.block.ItemTubeBlockEntity
import click.vpzom.mods.tubelogistics.block.ManualRequesterTube
import click.vpzom.mods.tubelogistics.block.ManualRequesterTubeBlockEntity
import click.vpzom.mods.tubelogistics.block.ManualRequesterTubeScreenHandler
import click.vpzom.mods.tubelogistics.block.ProcessingRouteItemTube
import click.vpzom.mods.tubelogistics.block.ProcessingRouteItemTubeBlockEntity
import click.vpzom.mods.tubelogistics.block.RoutingControllerBlock
import click.vpzom.mods.tubelogistics.block.TubeEntry
import click.vpzom.mods.tubelogistics.example.place
import click.vpzom.mods.tubelogistics.example.tick
import click.vpzom.mods.tubelogistics.example.use
import net.fabricmc.fabric.api.client.rendereregistry.v1.BlockEntityRendererRegistry
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1263
import net.minecraft.class_1661
import net.minecraft.class_1713
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_824
import net.minecraft.class_827
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.function.Function

class ManualRequestTest : ClientGame() {
    private val requester = class_2338(2, 0, 0)
    /**
     * Set only by network(); a test that skips network() must not read stock.
     */
    private lateinit var stock: class_1263

    // Controller, a provider between chests holding 10 + 6 iron and 4 gold, and beside it a manual requester
    private fun network() {
        world.place(class_2338(0, 0, 0), RoutingControllerBlock)
        world.place(class_2338(1, 0, 0), ItemProviderTube)
        stock = world.place(class_2338(1, 1, 0), class_2246.field_10034) as class_1263
        stock.method_5447(0, class_1799(class_1802.field_8620, 10))
        stock.method_5447(1, class_1799(class_1802.field_8695, 4))
        (world.place(class_2338(1, -1, 0), class_2246.field_10034) as class_1263).method_5447(5, class_1799(class_1802.field_8620, 6))
        world.place(requester, ManualRequesterTube)
        world.tick(5)
    }

    // The items the open screen lists, as count labels and names, in drawn order
    private fun listed(): List<String> {
        val renderer = client.method_1480()
        // Cleared first so only this frame's draws are counted.
        renderer.rendered.clear()
        client.field_1755!!.method_25394(class_4587(), 0, 0, 0f)
        // Each listed item is drawn as the item and then its count label, so draws are paired two
        // by two; any other draw order would mispair them.
        return renderer.rendered.chunked(2).map { (item, label) -> "${label.label} ${item.stack.method_7964().string}" }
    }

    private fun click(x: Int, y: Int) = client.field_1755!!.method_25402(x.toDouble(), y.toDouble(), 0)

    private fun type(text: String) = text.forEach { client.field_1755!!.method_25400(it, 0) }

    @Test
    fun manualRequestListsSearchesRequestsAndAnswersInChat() {
        network()
        val chest = world.place(class_2338(2, 1, 0), class_2246.field_10034) as class_1263
        world.use(requester, player)
        assertEquals(listOf("16 Iron Ingot", "4 Gold Ingot"), listed())
        type("gold")
        assertEquals(listOf("4 Gold Ingot"), listed())
        // Four presses of key 259 undo the four letters of "gold", so both items list again.
        repeat(4) { client.field_1755!!.method_25404(259, 0, 0) }
        assertEquals(2, listed().size)

        // ++ gives 10, - 9, --- shows 1, + 2; Request stays off until an item is picked, and a
        // click just left of the grid picks none
        for ((x, y) in listOf(200 to 174, 188 to 188, 216 to 188, 188 to 174, 128 to 42)) click(x, y)
        // This Request click comes before any pick and sends nothing; only after picking iron at
        // (133, 42) does the next click ask for the 2.
        click(244, 176)
        click(133, 42)
        click(244, 176)
        world.tick(40)

        assertEquals("Requested 2 Iron Ingot", client.field_1724!!.chat.last().string)
        assertEquals("2 iron_ingot", chest.method_5438(0).toString())

        // method_5441 on slot 1, where the 4 gold were put, leaves none to provide, while the grid
        // still shows gold in its second cell at 151, 18 past iron, so that request fails.
        stock.method_5441(1)
        click(151, 42)
        click(244, 176)
        world.tick(2)
        assertEquals("Could not request Gold Ingot", client.field_1724!!.chat.last().string)
    }

    @Test
    fun openingWithoutControllerListsNothing() {
        world.place(requester, ManualRequesterTube)
        world.use(requester, player)
        assertEquals(listOf<String>(), listed())
    }

    @Test
    fun openingDataKeepsLargeTotalsAndProcessingOutputsAtZero() {
        network()
        // Two stacks of 64 raise iron to 10 + 6 + 64 + 64 = 144, more than one stack holds, which
        // the totals must keep.
        stock.method_5447(2, class_1799(class_1802.field_8620, 64))
        stock.method_5447(3, class_1799(class_1802.field_8620, 64))
        val processing = world.place(class_2338(3, 0, 0), ProcessingRouteItemTube) as ProcessingRouteItemTubeBlockEntity
        // A diamond clicked into slot 9 of the processing tube's menu becomes one of its outputs,
        // so it lists with 0 in stock.
        player.field_7514.method_7396(class_1799(class_1802.field_8477, 1))
        processing.createMenu(1, player.field_7514, player).method_7593(9, 0, class_1713.field_7790, player)
        world.tick(5)

        val buf = PacketByteBufs.create()
        (world.method_8321(requester) as ManualRequesterTubeBlockEntity).writeScreenOpeningData(player, buf)
        val items = ManualRequesterTubeScreenHandler(1, class_1661(), buf).items!!
        assertEquals(listOf("144 iron_ingot", "4 gold_ingot"), items.take(2).map { it.toString() })

        world.use(requester, player)
        assertEquals(listOf("144 Iron Ingot", "4 Gold Ingot", "0 Diamond"), listed())
        // Gold is picked, then the search leaves it out: the pick is gone and Request is off
        click(151, 42)
        type("DIAM")
        assertEquals(listOf("0 Diamond"), listed())
        click(244, 176)

        // With no chest beside the manual requester, what it asked for is dropped there
        (world.method_8321(requester) as ManualRequesterTubeBlockEntity).makeRequest(class_1799(class_1802.field_8695, 3), player)
        // The answer reaches the chat on the client's thread, not in the network receiver
        assertEquals(0, client.field_1724!!.chat.size)
        world.tick(40)
        assertEquals("Requested 3 Gold Ingot", client.field_1724!!.chat.last().string)
        // The 3 gold are the only item dropped in the world.
        assertEquals(listOf("3 gold_ingot"), world.dropped.map { it.stack.toString() })
    }

    @Test
    fun rendererDrawsEachStackBetweenItsDirections() {
        val tube = ItemTubeBlockEntity()
        val stack = class_1799(class_1802.field_8620, 1)
        tube.contents.addAll(listOf(
            TubeEntry(stack, class_2350.field_11039, class_2350.field_11034, null, 3),
            TubeEntry(stack, class_2350.field_11039, class_2350.field_11034, null, 7),
            TubeEntry(stack, class_2350.field_11043, null, null, 6),
            TubeEntry(stack, null, null, null, 8),
            TubeEntry(stack, null, null, null, 2),
        ))
        @Suppress("UNCHECKED_CAST")
        val factory = BlockEntityRendererRegistry.FACTORIES[ItemTubeBlockEntity.type] as Function<class_824, class_827<ItemTubeBlockEntity>>
        val renderer = factory.apply(class_824())
        client.method_1480().rendered.clear()
        renderer.method_3569(tube, 0f, class_4587(), object : class_4597 {}, 0, 0)

        // Rounding to three decimals makes the float positions comparable by equality.
        val drawn = client.method_1480().rendered.map { listOf(it.x, it.y, it.z, it.scale).map { v -> Math.round(v * 1000) / 1000.0 } }
        // Going WEST to EAST, the fifth TubeEntry argument 3 and 7 puts the stack at x 0.3 and
        // 0.7; all five draw at scale 0.5, and all but the fourth at y 0.375.
        assertEquals(listOf(
            listOf(0.3, 0.375, 0.5, 0.5),
            listOf(0.7, 0.375, 0.5, 0.5),
            listOf(0.5, 0.375, 0.6, 0.5),
            listOf(0.5, 0.675, 0.5, 0.5),
            listOf(0.5, 0.375, 0.5, 0.5),
        ), drawn)
    }
}
