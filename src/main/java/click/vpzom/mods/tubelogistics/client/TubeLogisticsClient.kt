/*
 * Sets up the client side of the tube mod once at startup. onInitializeClient puts all seven tube
 * blocks on the layer from class_1921.method_23583, gives each of the seven tube block entity
 * types the same ItemTubeBlockEntityRenderer, maps four screen handler types to their screens, and
 * listens for the manual request response packet. That packet goes to handleManualRequestResponse,
 * which decodes an item and a count and shows the player a chat line.
 */
package click.vpzom.mods.tubelogistics.client

import click.vpzom.mods.tubelogistics.TubeLogistics
import click.vpzom.mods.tubelogistics.block.AbstractItemTube
import click.vpzom.mods.tubelogistics.block.ItemProviderTube
import click.vpzom.mods.tubelogistics.block.ItemProviderTubeBlockEntity
import click.vpzom.mods.tubelogistics.block.ItemRequesterTube
import click.vpzom.mods.tubelogistics.block.ItemRequesterTubeBlockEntity
import click.vpzom.mods.tubelogistics.block.ItemRequesterTubeScreenHandler
import click.vpzom.mods.tubelogistics.block.ItemTube
import click.vpzom.mods.tubelogistics.block.ItemTubeBlockEntity
import click.vpzom.mods.tubelogistics.block.ManualRequesterTube
import click.vpzom.mods.tubelogistics.block.ManualRequesterTubeBlockEntity
import click.vpzom.mods.tubelogistics.block.ManualRequesterTubeScreenHandler
import click.vpzom.mods.tubelogistics.block.PlainRoutedItemTube
import click.vpzom.mods.tubelogistics.block.PlainRoutedItemTubeBlockEntity
import click.vpzom.mods.tubelogistics.block.ProcessingRouteItemTube
import click.vpzom.mods.tubelogistics.block.ProcessingRouteItemTubeBlockEntity
import click.vpzom.mods.tubelogistics.block.ProcessingRouteItemTubeScreenHandler
import click.vpzom.mods.tubelogistics.block.StorageRouteItemTube
import click.vpzom.mods.tubelogistics.block.StorageRouteItemTubeBlockEntity
import click.vpzom.mods.tubelogistics.block.StorageRouteItemTubeScreenHandler

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendereregistry.v1.BlockEntityRendererRegistry
import net.fabricmc.fabric.api.client.screenhandler.v1.ScreenRegistry
import net.fabricmc.fabric.api.networking.v1.PacketSender
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_2540
import net.minecraft.class_2588
import net.minecraft.class_310
import net.minecraft.class_634

object TubeLogisticsClient : ClientModInitializer {
    override fun onInitializeClient() {
        // A block left out of this array keeps its default render layer, and the seven entries
        // here pair with the seven block entity types registered below, so a new tube needs an
        // entry in both places.
        arrayOf<AbstractItemTube>(ItemTube, PlainRoutedItemTube, StorageRouteItemTube, ItemProviderTube, ItemRequesterTube, ProcessingRouteItemTube, ManualRequesterTube)
            .forEach {
                BlockRenderLayerMap.INSTANCE.putBlock(it, class_1921.method_23583())
            }

        // Each factory builds a new renderer from the context the registry passes in, and all
        // seven types share the one renderer class.
        BlockEntityRendererRegistry.INSTANCE.register(ItemTubeBlockEntity.type) { ItemTubeBlockEntityRenderer(it) }
        BlockEntityRendererRegistry.INSTANCE.register(PlainRoutedItemTubeBlockEntity.type) { ItemTubeBlockEntityRenderer(it) }
        BlockEntityRendererRegistry.INSTANCE.register(StorageRouteItemTubeBlockEntity.type) { ItemTubeBlockEntityRenderer(it) }
        BlockEntityRendererRegistry.INSTANCE.register(ItemProviderTubeBlockEntity.type) { ItemTubeBlockEntityRenderer(it) }
        BlockEntityRendererRegistry.INSTANCE.register(ItemRequesterTubeBlockEntity.type) { ItemTubeBlockEntityRenderer(it) }
        BlockEntityRendererRegistry.INSTANCE.register(ProcessingRouteItemTubeBlockEntity.type) { ItemTubeBlockEntityRenderer(it) }
        BlockEntityRendererRegistry.INSTANCE.register(ManualRequesterTubeBlockEntity.type) { ItemTubeBlockEntityRenderer(it) }

        // Each lambda gets the handler, the player inventory and the title in that order and
        // passes them straight to the screen's constructor.
        ScreenRegistry.register(StorageRouteItemTubeScreenHandler.type) { h, i, t -> StorageRouteItemTubeScreen(h, i, t) }
        ScreenRegistry.register(ItemRequesterTubeScreenHandler.type) { h, i, t -> ItemRequesterTubeScreen(h, i, t) }
        ScreenRegistry.register(ProcessingRouteItemTubeScreenHandler.type) { h, i, t -> ProcessingRouteItemTubeScreen(h, i, t) }
        ScreenRegistry.register(ManualRequesterTubeScreenHandler.type) { h, i, t -> ManualRequesterTubeScreen(h, i, t) }

        // The receiver is global, so it stays in place across server connections without being
        // registered again.
        ClientPlayNetworking.registerGlobalReceiver(TubeLogistics.MANUAL_REQUEST_RESPONSE_PACKET, ::handleManualRequestResponse)
    }

    // Tells the player how many of the requested item were delivered, or that the request failed.
    private fun handleManualRequestResponse(client: class_310, networkHandler: class_634, buf: class_2540, sender: PacketSender) {
        // Reads must follow the sender's write order: the item id through method_10816, one byte
        // of count, then the data from method_10798. All of them happen here, before execute, so
        // the lambda holds only the values built from them and not the buffer.
        val itemID = buf.method_10816()
        // The byte is signed, so the count lies in -128..127, and any value not above zero is
        // taken as a failure below.
        val count = buf.readByte().toInt()
        val stack = class_1799(class_1792.method_7875(itemID), count)
        stack.method_7980(buf.method_10798())

        // The player and the chat belong to the client thread, so the rest runs there.
        client.execute {
            // The !! throws if there is no player when the task runs.
            val player = client.field_1724!!
            val text =
                    if (count > 0) class_2588("text.tubelogistics.request_success", count, stack.method_7964())
                    else {
                        // Only the failure branch calls method_7939 with 1 before taking the name,
                        // so that name comes from a stack of one rather than from the received
                        // count.
                        stack.method_7939(1)
                        class_2588("text.tubelogistics.request_fail", stack.method_7964())
                    }
            player.method_7353(text, false)
        }
    }
}
