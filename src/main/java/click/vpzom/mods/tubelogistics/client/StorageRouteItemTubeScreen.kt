/*
 * Client-only screen that shows one numeric priority input for a storage-route tube and sends
 * edits to the server. Setup builds the input, limits it to text that parses as an Int, registers
 * the screen as a listener on the handler and fills the input with the handler's priority. Edits
 * reach onFieldChanged, which sends the new value only when it differs from the handler's
 * priority. Property 0 updates from the handler overwrite the input text, and each frame draws a
 * centered background, then the label, then the input.
 */
package click.vpzom.mods.tubelogistics.client

import click.vpzom.mods.tubelogistics.TubeLogistics
import click.vpzom.mods.tubelogistics.block.StorageRouteItemTubeScreenHandler
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1661
import net.minecraft.class_1703
import net.minecraft.class_1712
import net.minecraft.class_1799
import net.minecraft.class_2371
import net.minecraft.class_2561
import net.minecraft.class_2588
import net.minecraft.class_2960
import net.minecraft.class_342
import net.minecraft.class_4587
import net.minecraft.class_465
import org.lwjgl.opengl.GL11

@Environment(EnvType.CLIENT)
class StorageRouteItemTubeScreen(
    handler: StorageRouteItemTubeScreenHandler,
    inventory: class_1661?,
    title: class_2561?
) : class_465<StorageRouteItemTubeScreenHandler>(handler, inventory, title), class_1712 {
    init {
        // Background height, used by method_2389 to center the texture vertically.
        field_2779 = 64
    }

    /**
     * Assigned only in method_25426, so reading it before setup throws.
     */
    lateinit var field: class_342

    override fun method_25426() {
        super.method_25426()

        field = method_25429(
            class_342(
                field_22787!!.field_1772,
                0,
                (field_22790 - 20) / 2,
                50,
                20,
                priorityLabel
            )
        )
        // Rejects text such as a lone minus sign or digits beyond Int range.
        field.method_1890 { it.toIntOrNull() != null }
        field.method_1863 { onFieldChanged(it) }

        // Registering here lets later property updates reach method_7633.
        field_2797.method_7596(this)
        field.method_1852(field_2797.priority.toString())
    }

    override fun method_2389(matrices: class_4587?, delta: Float, mouseX: Int, mouseY: Int) {
        GL11.glColor4f(1f, 1f, 1f, 1f)
        field_22787!!.method_1531().method_22813(texture)
        method_25302(matrices, (field_22789 - field_2792) / 2, (field_22790 - field_2779) / 2, 0, 0, field_2792, field_2779)
    }

    override fun method_25394(matrices: class_4587?, mouseX: Int, mouseY: Int, delta: Float) {
        method_2389(matrices, delta, mouseX, mouseY)

        val text = priorityLabel.method_30937()
        val textWidth = field_22793.method_30880(text)
        val padding = 5
        field_22793.method_27528(matrices,
            text,
            ((field_22789 - textWidth - 50) / 2 - padding).toFloat(),
            ((field_22790 - field_22793.field_2000) / 2).toFloat(),
            4210752
        )
        // The input is moved every frame to sit right of the label. With width 300 and text width
        // 60, the label starts at x 90 and ends at 150, and the input starts at 160.
        field.field_22760 = (field_22789 - 50) / 2 + textWidth / 2 + padding
        field.method_25394(matrices, mouseX, mouseY, delta)
    }

    fun onFieldChanged(newValueStr: String) {
        newValueStr.toIntOrNull()?.let { newValue ->
            if (newValue == field_2797.priority) return

            val buf = PacketByteBufs.create()
            buf.writeInt(newValue)
            ClientPlayNetworking.send(TubeLogistics.SET_PRIORITY_PACKET, buf)
        }
    }

    /**
     * Slot and stack updates are ignored, since only the priority property is shown.
     */
    override fun method_7635(handler: class_1703?, slotId: Int, stack: class_1799?) {}
    override fun method_7634(handler: class_1703?, stacks: class_2371<class_1799>?) {}

    override fun method_7633(handler: class_1703?, property: Int, value: Int) {
        // Property 0 carries the priority.
        if (property == 0) field.method_1852(value.toString())
    }

    companion object {
        private val texture = class_2960(TubeLogistics.ID, "textures/gui/medium_blank.png")
        private val priorityLabel = class_2588("text.tubelogistics.priority")
    }
}
