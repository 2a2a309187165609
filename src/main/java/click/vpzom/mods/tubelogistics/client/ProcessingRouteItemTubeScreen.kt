/*
 * Draws a 171-pixel-tall background centred on the screen behind the handler's slots, then calls
 * method_2380 after the base rendering. init sets the height and field_25270 before method_25426
 * runs, and there field_25267 is centred from the width of field_22785's text.
 */
package click.vpzom.mods.tubelogistics.client

import click.vpzom.mods.tubelogistics.TubeLogistics
import click.vpzom.mods.tubelogistics.block.ProcessingRouteItemTubeScreenHandler
import net.minecraft.class_1661
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_465
import org.lwjgl.opengl.GL11

class ProcessingRouteItemTubeScreen(
    handler: ProcessingRouteItemTubeScreenHandler,
    playerInv: class_1661,
    title: class_2561
) : class_465<ProcessingRouteItemTubeScreenHandler>(handler, playerInv, title) {

    private val bgTexture = class_2960(TubeLogistics.ID, "textures/gui/processing_route_item_tube.png")
    
    init {
        field_2779 = 171
        // 171 - 94 = 77, the same layout as the manual requester screen.
        field_25270 = field_2779 - 94
    }

    override fun method_2389(matrices: class_4587?, delta: Float, mouseX: Int, mouseY: Int) {
        GL11.glColor4f(1f, 1f, 1f, 1f)
        field_22787!!.method_1531().method_22813(bgTexture)
        val x = (field_22789 - field_2792) / 2
        val y = (field_22790 - field_2779) / 2
        method_25302(matrices, x, y, 0, 0, field_2792, field_2779)
    }

    override fun method_25394(matrices: class_4587?, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(matrices, mouseX, mouseY, delta)
        // Runs after super, so whatever it draws paints over the rest of the screen.
        method_2380(matrices, mouseX, mouseY)
    }

    override fun method_25426() {
        super.method_25426()
        // Centres the text, e.g. a width of 176 and a text width of 100 give (176 - 100) / 2 = 38.
        field_25267 = (field_2792 - field_22793.method_27525(field_22785)) / 2
    }
}
