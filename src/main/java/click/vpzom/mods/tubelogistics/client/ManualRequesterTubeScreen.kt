/*
 * Shows the handler's item stacks in a grid of up to six rows of nine, sorted by falling count and
 * filtered by a case-insensitive name search, and sends a request packet for the picked stack. The
 * search listener rebuilds viewItems from sortedItems and clears selectedIndex, a slot click sets
 * selectedIndex and enables the request button, and that button sends a copy of
 * viewItems[selectedIndex] with its count taken from requestCount. Drawing, tooltips and clicks
 * share one 18-pixel grid offset by 7, so they line up. Stacks with count 0 get a count of 1 only
 * while they are copied or named.
 */
package click.vpzom.mods.tubelogistics.client

import click.vpzom.mods.tubelogistics.TubeLogistics
import click.vpzom.mods.tubelogistics.block.ManualRequesterTubeScreenHandler
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1661
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2585
import net.minecraft.class_2588
import net.minecraft.class_2960
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_4587
import net.minecraft.class_465
import org.lwjgl.glfw.GLFW
import org.lwjgl.opengl.GL11
import kotlin.math.floor
import kotlin.math.max

class ManualRequesterTubeScreen(
    handler: ManualRequesterTubeScreenHandler,
    inventory: class_1661?,
    title: class_2561?,
) : class_465<ManualRequesterTubeScreenHandler>(handler, inventory, title) {

    private val bgTexture = class_2960(TubeLogistics.ID, "textures/gui/large_blank_really.png")
    private val highlightTexture = class_2960(TubeLogistics.ID, "textures/gui/highlight.png")
    private val maxRows = 6
    private lateinit var requestButton: class_4185
    private lateinit var countField: class_342
    private lateinit var searchField: class_342
    /**
     * Every non-null stack from handler.items, largest count first; it is only assigned in init
     * and is never re-sorted.
     */
    private var sortedItems: List<class_1799>
    /**
     * What the grid shows, either sortedItems itself or a filtered list of it; selectedIndex
     * points into this list, not into sortedItems.
     */
    private var viewItems: List<class_1799>
    private var selectedIndex: Int? = null
    /**
     * May fall to zero or below through the minus buttons; the field and the packet both use at
     * least 1, so after 5 and then "--" the value is -5 but 1 is shown and sent.
     */
    private var requestCount = 0

    init {
        this.field_2779 = 171
        // Sits 94 pixels above the bottom of the 171-pixel background: 171 - 94 = 77.
        this.field_25270 = this.field_2779 - 94
        // handler.items must be non-null when the screen is built; null entries are dropped, and
        // sorting by the negated count puts the biggest stacks first.
        sortedItems = handler.items!!.filterNotNull().sortedBy { -it.method_7947() }
        viewItems = sortedItems
    }

    /**
     * Stores the raw value but writes at least 1 into countField, so -3 is shown as 1.
     */
    private fun setRequestCount(value: Int) {
        requestCount = value
        countField.method_1852((if (value < 1) 1 else value).toString())
    }

    override fun method_25426() {
        super.method_25426()

        // Bottom edge of the centred background, half the screen height plus half of 171; the
        // controls are placed upward from here.
        val startY = (field_22790 / 2 + field_2779 / 2)

        requestButton = class_4185(
            field_22789 / 2 + 30,
            startY - 30,
            50,
            20,
            class_2588("text.tubelogistics.request")
        ) {
            // The button is disabled until a slot click sets selectedIndex, and again when the search
            // clears it, so the `!!` holds.
            // Requests below 1 are sent as 1.
            val request = viewItems[selectedIndex!!].copyIgnoreCount()
            request.method_7939(max(requestCount, 1))
            val buf = PacketByteBufs.create()
            buf.method_10793(request)
            ClientPlayNetworking.send(TubeLogistics.MANUAL_REQUEST_PACKET, buf)
        }
        requestButton.field_22763 = false
        method_25411(requestButton)

        countField = class_342(field_22793, field_22789 / 2 - 50 - 30, startY - 30, 50, 20, class_2588("text.tubelogistics.request_count"))
        countField.method_1888(false)
        countField.method_1852("1")
        field_22786.add(countField)

        // When requestCount is below 1 the field shows 1, so plus goes straight to 2 rather than
        // adding to the stored value: -5 becomes 2.
        method_25411(class_4185(field_22789 / 2 - 26, startY - 32, 10, 10, class_2585("+")) { setRequestCount(if (requestCount < 1) 2 else requestCount + 1) })
        // The minus buttons do not clamp, so 1 - 64 stores -63 while the field still shows 1.
        method_25411(class_4185(field_22789 / 2 - 26, startY - 18, 10, 10, class_2585("-")) { setRequestCount(requestCount - 1) })
        method_25411(class_4185(field_22789 / 2 - 14, startY - 32, 14, 10, class_2585("++")) { setRequestCount(requestCount + 10) })
        method_25411(class_4185(field_22789 / 2 - 14, startY - 18, 14, 10, class_2585("--")) { setRequestCount(requestCount - 10) })
        method_25411(class_4185(field_22789 / 2 + 2, startY - 32, 18, 10, class_2585("+++")) { setRequestCount(requestCount + 64) })
        method_25411(class_4185(field_22789 / 2 + 2, startY - 18, 18, 10, class_2585("---")) { setRequestCount(requestCount - 64) })

        searchField = class_342(field_22793, field_22789 / 2 - 50, startY - 50, 100, 15, class_2588("text.tubelogistics.search"))
        searchField.method_1863 { search ->
            // The old pick may stand at another index in the new list, or past its end
            selectedIndex = null
            requestButton.field_22763 = false
            // An empty search brings back the whole sorted list; otherwise a stack stays if its
            // name contains the text, ignoring case.
            viewItems = if (search == "") sortedItems else sortedItems.filter {
                // a stack with count 0 counts as empty, so give it a count while reading its name
                val name = if (it.method_7947() == 0) {
                    it.method_7939(1)
                    val n = it.method_7964()
                    it.method_7939(0)
                    n
                } else {
                    it.method_7964()
                }
                name.string.contains(search, ignoreCase = true)
            }
        }
        field_22786.add(searchField)
        method_20085(searchField)
    }

    override fun method_2389(matrices: class_4587?, delta: Float, mouseX: Int, mouseY: Int) {
        // Resets the colour to opaque white before binding, so the background is drawn untinted.
        GL11.glColor4f(1f, 1f, 1f, 1f)
        field_22787!!.method_1531().method_22813(bgTexture)
        // Centres the background, e.g. a 400-wide screen and a 176-wide background give x = 112.
        val x = (field_22789 - field_2792) / 2
        val y = (field_22790 - field_2779) / 2
        method_25302(matrices, x, y, 0, 0, field_2792, field_2779)
    }

    override fun method_2388(matrices: class_4587?, mouseX: Int, mouseY: Int) {
        // Only the first 54 stacks are drawn; later matches can't be seen or clicked, since
        // getHoveredSlot rejects rows of 6 or more.
        viewItems.take(maxRows*9).forEachIndexed { index, stack ->
            val x = (index % 9) * 18 + 7
            val y = (index / 9) * 18 + 7
            // A count-0 stack is drawn from a copy with count 1, while the label still shows its
            // real count of 0.
            val renderStack = if (stack.method_7947() == 0) stack.copyIgnoreCount() else stack
            field_22788.method_27951(field_22787?.field_1724, renderStack, x, y)
            field_22788.method_4022(field_22793, stack, x, y, stack.method_7947().toString())
        }

        selectedIndex?.let { index ->
            val x = (index % 9) * 18 - 2 + 7
            val y = (index / 9) * 18 - 2 + 7
            field_22787!!.method_1531().method_22813(highlightTexture)
            method_25302(matrices, x, y, 0, 0, 20, 20)
        }
    }

    override fun method_25394(matrices: class_4587?, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(matrices, mouseX, mouseY, delta)
        countField.method_25394(matrices, mouseX, mouseY, delta)
        searchField.method_25394(matrices, mouseX, mouseY, delta)
        // The tooltip is built from a copy with a count of at least 1, so count-0 stacks get one
        // too.
        getHoveredSlot(mouseX.toDouble(), mouseY.toDouble())?.let {
            method_25409(matrices, viewItems[it].copyIgnoreCount(), mouseX, mouseY)
        }
    }

    private fun getHoveredSlot(mouseX: Double, mouseY: Double): Int? {
        // Top-left of the first slot in screen coordinates, using the same +7 offset as
        // method_2388.
        val (windowX, windowY) = Pair((field_22789 - field_2792) / 2 + 7, (field_22790 - field_2779) / 2 + 7)
        // Rounded down, so a point just left of or above the grid falls outside it.
        val x = floor((mouseX - windowX) / 18).toInt()
        val y = floor((mouseY - windowY) / 18).toInt()
        // Negative rows pass this check but yield a negative index, which the indices check below
        // rejects.
        if (y >= maxRows || x !in 0 until 9) {
            return null
        }
        // Column 3, row 2 gives 21, returned only if viewItems holds more than 21 stacks.
        return (y * 9 + x).takeIf { it in viewItems.indices }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // A click on a filled slot selects it and is consumed; any other click goes to the base
        // screen.
        getHoveredSlot(mouseX, mouseY)?.let {
            selectedIndex = it
            requestButton.field_22763 = true
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25393() {
        super.method_25393()
        countField.method_1865()
        searchField.method_1865()
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape still goes to the screen so it can close
        if (keyCode != GLFW.GLFW_KEY_ESCAPE && searchField.method_25370()) {
            return searchField.method_25404(keyCode, scanCode, modifiers)
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Raises a count of 0 to 1 only for the copy and then puts the original back to 0, so the copy
     * has count 1; other stacks are copied as they are.
     */
    private fun class_1799.copyIgnoreCount(): class_1799 {
        if (method_7947() == 0) {
            this.method_7939(1)
            val newStack = method_7972()
            this.method_7939(0)
            return newStack
        }
        return method_7972()
    }
}
