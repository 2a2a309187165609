/*
 * Screen for an item requester tube that draws a centred background texture, then the requested
 * count from the handler's property delegate and one line per status flag. All text positions are
 * measured from the top edge of that centred background, whose height is set to 164 at
 * construction.
 */
package click.vpzom.mods.tubelogistics.client

import click.vpzom.mods.tubelogistics.StatusFlags
import click.vpzom.mods.tubelogistics.TubeLogistics
import click.vpzom.mods.tubelogistics.block.ItemRequesterTubeBlockEntity
import click.vpzom.mods.tubelogistics.block.ItemRequesterTubeScreenHandler
import net.minecraft.class_1661
import net.minecraft.class_2561
import net.minecraft.class_2588
import net.minecraft.class_2960
import net.minecraft.class_327
import net.minecraft.class_4587
import net.minecraft.class_465
import org.lwjgl.opengl.GL11

class ItemRequesterTubeScreen(
    handler: ItemRequesterTubeScreenHandler, inventory: class_1661?, title: class_2561?
) : class_465<ItemRequesterTubeScreenHandler>(handler, inventory, title) {

    private val bgTexture = class_2960(TubeLogistics.ID, "textures/gui/single.png")

    init {
        field_2779 = 164
        // Kept relative to the height: 164 - 94 gives 70.
        field_25270 = field_2779 - 94
    }

    override fun method_2389(matrices: class_4587?, delta: Float, mouseX: Int, mouseY: Int) {
        // Resets the GL colour to opaque white so the texture is drawn untinted.
        GL11.glColor4f(1f, 1f, 1f, 1f)
        field_22787!!.method_1531().method_22813(bgTexture)

        // Centres the background with integer division; for example 320 and 176 give x = 72.
        val x = (field_22789 - field_2792) / 2
        val y = (field_22790 - field_2779) / 2

        this.method_25302(matrices, x, y, 0, 0, field_2792, field_2779)
    }

    override fun method_25394(matrices: class_4587?, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(matrices, mouseX, mouseY, delta)
        method_2380(matrices, mouseX, mouseY)

        // Drawn 40 pixels below the background's top edge.
        drawCenteredTextWithoutShadow(
            matrices, field_22793, class_2588(
                "text.tubelogistics.requested_count",
                field_2797.propertyDelegate.method_17390(ItemRequesterTubeBlockEntity.REQUESTED_PROP)
            ), field_22789 / 2, this.field_22790 / 2 - this.field_2779 / 2 + 40, 0x404040
        )
        // Starts at 1 so the first flag sits 10 pixels below the count line: with field_22790 of
        // 240 the count is at y = 78 and the flags at 88, 98 and so on.
        var idx = 1
        // One red line is drawn per status flag.
        StatusFlags.forEachFlag(field_2797.propertyDelegate.method_17390(ItemRequesterTubeBlockEntity.FLAGS_PROP)) {
            val key = StatusFlags.getFlagString(it)
            // Flags without a known key still get a line, with the raw flag value passed to the
            // unknown message.
            val text: class_2561 = if (key == null) class_2588(
                "text.tubelogistics.status_flag.unknown",
                it
            ) else class_2588("text.tubelogistics.status_flag.${key}")

            drawCenteredTextWithoutShadow(
                matrices, field_22793, text, field_22789 / 2, field_22790 / 2 - field_2779 / 2 + 40 + 10 * idx,
                0xff5555
            )

            idx += 1
        }
    }

    override fun method_25426() {
        super.method_25426()

        // Centres field_22785 within field_2792 using its measured width; for 176 and a 60-pixel
        // width it gives 58.
        this.field_25267 = (this.field_2792 - field_22793.method_27525(field_22785)) / 2
    }

    private fun drawCenteredTextWithoutShadow(
        matrices: class_4587?, textRenderer: class_327, text: class_2561,
        centerX: Int, y: Int, color: Int
    ) {
        val orderedText = text.method_30937()
        // The left edge is centerX minus half the width, rounded down; a 51-pixel text at centerX
        // 160 starts at 135.
        textRenderer.method_27528(matrices, orderedText, (centerX - textRenderer.method_30880(orderedText) / 2).toFloat(), y.toFloat(), color)
    }
}
