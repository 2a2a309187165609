/*
 * A routed tube that opens a request menu. On opening, it sends the controller's item list to the
 * client. makeRequest asks the controller for a stack and reports the count back in a packet.
 * Stacks routed to this tube go to randomNonPipeInvRoute or are dropped.
 */
package click.vpzom.mods.tubelogistics.block

import click.vpzom.mods.tubelogistics.RequestConstraints
import click.vpzom.mods.tubelogistics.TubeLogistics
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory
import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_1703
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2540
import net.minecraft.class_2561
import net.minecraft.class_2588
import net.minecraft.class_2591
import net.minecraft.class_3222

class ManualRequesterTubeBlockEntity : RoutedItemTubeBlockEntity(type), ExtendedScreenHandlerFactory {

    override fun createMenu(syncId: Int, inv: class_1661, player: class_1657?): class_1703 =
        ManualRequesterTubeScreenHandler(syncId, inv, this)

    override fun method_5476(): class_2561 =
        class_2588(ManualRequesterTube.method_9539())

    override fun writeScreenOpeningData(player: class_3222?, buf: class_2540) {
        // With no controller an empty list is written, so the client still has a count to read.
        (controller?.getAllItems() ?: listOf()).let {
            // Writes the count, then for each item its first component and an int;
            // ManualRequesterTubeScreenHandler.parseItems reads them in this order, so both must
            // change together.
            buf.writeInt(it.size)
            it.forEach { item ->
                buf.method_10793(item.first)
                buf.writeInt(item.second)
            }
        }
    }

    override fun onRoutedHere(stack: class_1799): RoutedHereResult {
        return randomNonPipeInvRoute(stack) ?: Drop
    }

    fun makeRequest(request: class_1799, player: class_3222) {
        // A missing controller or a null result counts as 0 requested.
        val countRequested = controller?.requestItems(request, field_11867, null, RequestConstraints())?.first ?: 0

        val buf = PacketByteBufs.create()
        val item = request.method_7909()
        // The response carries the item id from class_1792.method_7880, the count as one byte, and
        // an optional tag, and is sent on MANUAL_REQUEST_RESPONSE_PACKET.
        buf.method_10804(class_1792.method_7880(item))
        buf.writeByte(countRequested)
        // The tag is only sent for items whose tag matters to the client
        buf.method_10794(
            if (item.method_7846() || item.method_7887()) request.method_7969() else null
        )
        ServerPlayNetworking.send(player, TubeLogistics.MANUAL_REQUEST_RESPONSE_PACKET, buf)
    }

    companion object {
        lateinit var type: class_2591<ManualRequesterTubeBlockEntity>
    }
}
