/*
 * Sets up the tubelogistics mod at startup and holds helpers shared by the rest of it.
 * onInitialize registers eight blocks, their items, their block entity types and four screen
 * handler types under the ID namespace, storing each returned type in that class's type field,
 * then hooks two server-side packet receivers. Each receiver reads its payload, checks which
 * screen handler the sending player has open, and hands the value to that handler's be on the
 * server thread. The remaining functions keep no state and cover slot enumeration, stack
 * comparison, capacity checks, ghost-slot clicks and stack serialization with an int count.
 */
package click.vpzom.mods.tubelogistics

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
import click.vpzom.mods.tubelogistics.block.RoutingControllerBlock
import click.vpzom.mods.tubelogistics.block.RoutingControllerBlockEntity
import click.vpzom.mods.tubelogistics.block.StorageRouteItemTube
import click.vpzom.mods.tubelogistics.block.StorageRouteItemTubeBlockEntity
import click.vpzom.mods.tubelogistics.block.StorageRouteItemTubeScreenHandler

import java.util.Random

import kotlin.math.min

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.client.itemgroup.FabricItemGroupBuilder
import net.fabricmc.fabric.api.networking.v1.PacketSender
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.fabricmc.fabric.api.screenhandler.v1.ScreenHandlerRegistry
import net.minecraft.class_1263
import net.minecraft.class_1278
import net.minecraft.class_1657
import net.minecraft.class_1703
import net.minecraft.class_1713
import net.minecraft.class_1735
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2281
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2378
import net.minecraft.class_2487
import net.minecraft.class_2540
import net.minecraft.class_2586
import net.minecraft.class_2591
import net.minecraft.class_2595
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3244
import net.minecraft.class_3954
import net.minecraft.server.MinecraftServer

object TubeLogistics: ModInitializer {
    /**
     * Namespace for every class_2960 built in this object, so changing it renames all registry
     * entries and packet channels at once.
     */
    const val ID = "tubelogistics"

    /**
     * The group is keyed ID:ID and its icon is a fresh class_1799 of ItemTube.item, built when the
     * lambda is called.
     */
    val GROUP = FabricItemGroupBuilder.build(class_2960(ID, ID)) { class_1799(ItemTube.item) }

    /**
     * Clients must send on exactly these identifiers; only the first two get a receiver in
     * onInitialize.
     */
    val SET_PRIORITY_PACKET = class_2960(ID, "set_node_priority")
    val MANUAL_REQUEST_PACKET = class_2960(ID, "manual_request")
    val MANUAL_REQUEST_RESPONSE_PACKET = class_2960(ID, "manual_request_response")

    /**
     * Each block, its item and its block entity reuse the same name string, so the three registry
     * entries share one identifier per tube kind.
     */
    override fun onInitialize() {
        registerBlock("item_tube", ItemTube)
        registerBlock("routed_item_tube", PlainRoutedItemTube)
        registerBlock("storage_route_item_tube", StorageRouteItemTube)
        registerBlock("routing_controller", RoutingControllerBlock)
        registerBlock("item_provider_tube", ItemProviderTube)
        registerBlock("item_requester_tube", ItemRequesterTube)
        registerBlock("processing_route_item_tube", ProcessingRouteItemTube)
        registerBlock("manual_requester_tube", ManualRequesterTube)

        registerItem("item_tube", ItemTube.item)
        registerItem("routed_item_tube", PlainRoutedItemTube.item)
        registerItem("storage_route_item_tube", StorageRouteItemTube.item)
        registerItem("routing_controller", RoutingControllerBlock.item)
        registerItem("item_provider_tube", ItemProviderTube.item)
        registerItem("item_requester_tube", ItemRequesterTube.item)
        registerItem("processing_route_item_tube", ProcessingRouteItemTube.item)
        registerItem("manual_requester_tube", ManualRequesterTube.item)

        // The returned type is written into each block entity class's type field, which is how
        // those classes reach their registered type.
        ItemTubeBlockEntity.type = registerBlockEntity("item_tube", ::ItemTubeBlockEntity, ItemTube)
        PlainRoutedItemTubeBlockEntity.type = registerBlockEntity(
            "routed_item_tube",
            ::PlainRoutedItemTubeBlockEntity,
            PlainRoutedItemTube
        )
        StorageRouteItemTubeBlockEntity.type = registerBlockEntity(
            "storage_route_item_tube",
            ::StorageRouteItemTubeBlockEntity,
            StorageRouteItemTube
        )
        RoutingControllerBlockEntity.type = registerBlockEntity(
            "routing_controller",
            ::RoutingControllerBlockEntity,
            RoutingControllerBlock
        )
        ItemProviderTubeBlockEntity.type = registerBlockEntity(
            "item_provider_tube",
            ::ItemProviderTubeBlockEntity,
            ItemProviderTube
        )
        ItemRequesterTubeBlockEntity.type = registerBlockEntity(
            "item_requester_tube",
            ::ItemRequesterTubeBlockEntity,
            ItemRequesterTube
        )
        ProcessingRouteItemTubeBlockEntity.type = registerBlockEntity(
            "processing_route_item_tube",
            ::ProcessingRouteItemTubeBlockEntity,
            ProcessingRouteItemTube
        )
        ManualRequesterTubeBlockEntity.type = registerBlockEntity(
            "manual_requester_tube",
            ::ManualRequesterTubeBlockEntity,
            ManualRequesterTube
        )

        ItemRequesterTubeScreenHandler.type = ScreenHandlerRegistry.registerSimple(
            class_2960(ID, "item_requester_tube"),
            ::ItemRequesterTubeScreenHandler
        )
        StorageRouteItemTubeScreenHandler.type = ScreenHandlerRegistry.registerSimple(
            class_2960(ID, "storage_route_item_tube"),
            ::StorageRouteItemTubeScreenHandler
        )
        ProcessingRouteItemTubeScreenHandler.type = ScreenHandlerRegistry.registerSimple(
            class_2960(ID, "processing_route_item_tube"),
            ::ProcessingRouteItemTubeScreenHandler
        )
        // Unlike the other three handlers, which use registerSimple, this one uses
        // registerExtended with its matching constructor.
        ManualRequesterTubeScreenHandler.type = ScreenHandlerRegistry.registerExtended(
            class_2960(ID, "manual_requester_tube"),
            ::ManualRequesterTubeScreenHandler
        )

        // Receivers run per packet from any player; the handlers themselves check the open screen
        // before acting.
        ServerPlayNetworking.registerGlobalReceiver(SET_PRIORITY_PACKET, ::handleSetPriority)
        ServerPlayNetworking.registerGlobalReceiver(MANUAL_REQUEST_PACKET, ::handleManualRequest)
    }

    // returns a uniformly random value among those matching the predicate (reservoir sampling)
    fun <T> randomConditional(values: Iterable<T>, predicate: (T) -> Boolean): T? {
        var matchCount = 0
        var chosen: T? = null
        for (opt in values) {
            if (predicate(opt)) {
                // A match replaces the current choice with probability 1/matchCount, so with three
                // matches the third is kept with 1/3 and each earlier one survives to the end with
                // 1/3 too. With no matches, chosen stays null.
                if (Random().nextInt(++matchCount) == 0)
                    chosen = opt
            }
        }
        return chosen
    }

    /**
     * A class_1278 supplies its own indices for the given side; anything else yields 0 through
     * method_5439() - 1, which is empty when that count is 0.
     */
    fun getAvailableSlots(inv: class_1263, side: class_2350): Iterable<Int> {
        return if (inv is class_1278) {
            inv.method_5494(side).asIterable()
        } else {
            IntRange(0, inv.method_5439() - 1)
        }
    }

    /**
     * Different method_7909 values fail early; only same-item pairs reach class_1799.method_7975.
     */
    fun itemsMatch(a: class_1799, b: class_1799): Boolean {
        if (a.method_7909() != b.method_7909())
            return false
        return class_1799.method_7975(a, b)
    }

    /**
     * An empty stack on either side counts as mergeable, so an empty slot accepts any stack.
     */
    fun canMergeStacks(a: class_1799, b: class_1799): Boolean {
        if (a.method_7960() || b.method_7960()) return true
        return (itemsMatch(a, b))
    }

    /**
     * A class_3954 block takes priority over any block entity; otherwise a block entity is only
     * looked up when blk.method_26161() is true, and null means nothing usable was found.
     */
    fun getInventoryAt(pos: class_2338, world: class_1937): class_1263? {
        val blkSt = world.method_8320(pos)
        val blk = blkSt.method_26204()
        when {
            blk is class_3954 -> return blk.method_17680(blkSt, world, pos)
            blk.method_26161() -> {
                val be = world.method_8321(pos)
                when {
                    // The class_2595 case must precede the plain class_1263 case, because such a
                    // block entity would match both and should go through class_2281.method_17458.
                    be is class_2595 && blk is class_2281 -> return class_2281.method_17458(blk, blkSt, world, pos, true)
                    be is class_1263 -> return be
                }
            }
        }
        return null
    }

    /**
     * Sums room across usable slots until the whole count fits. A slot counts only if method_5437
     * accepts the stack and, for a class_1278, method_5492 accepts it from this side.
     */
    fun invCanAccept(inv: class_1263, side: class_2350, stack: class_1799): Boolean {
        val slots = getAvailableSlots(inv, side)
        var remaining = stack.method_7947()
        for (i in slots) {
            if (inv.method_5437(i, stack)
                    && (inv !is class_1278 || inv.method_5492(i, stack, side))) {
                val st = inv.method_5438(i)
                if (canMergeStacks(stack, st)) {
                    // Room uses the incoming stack's method_7914. Example: stack of 40 with a
                    // limit of 64; a slot holding 30 gives 34, leaving 6, and a second slot
                    // holding 0 gives 64, so remaining drops to -58 and the method returns true.
                    val available = stack.method_7914() - st.method_7947()
                    remaining -= available
                    if (remaining <= 0)
                        return true
                }
            }
        }
        return false
    }

    /**
     * These private helpers all register under the ID namespace into the registry named by their
     * field.
     */
    private fun registerBlock(name: String, block: class_2248) {
        class_2378.method_10230(class_2378.field_11146, class_2960(ID, name), block)
    }
    private fun registerItem(name: String, item: class_1792) {
        class_2378.method_10230(class_2378.field_11142, class_2960(ID, name), item)
    }
    /**
     * Builds the type from the constructor reference and the allowed blocks, passes null to
     * method_11034, then registers it and returns the registered value for the caller to store.
     */
    private fun<T: class_2586> registerBlockEntity(name: String, function: () -> T, vararg blocks: class_2248): class_2591<T> {
        return registerBlockEntity(
            name,
            class_2591.class_2592.method_20528(function, *blocks).method_11034(null)
        )
    }
    private fun<T: class_2586> registerBlockEntity(name: String, t: class_2591<T>): class_2591<T> {
        return class_2378.method_10230(class_2378.field_11137, class_2960(ID, name), t)
    }

    /**
     * Acts only when the sender currently has a StorageRouteItemTubeScreenHandler open; otherwise
     * the packet is dropped.
     */
    private fun handleSetPriority(minecraftServer: MinecraftServer, serverPlayerEntity: class_3222, serverPlayNetworkHandler: class_3244, packetByteBuf: class_2540, packetSender: PacketSender) {
        // Read here, before scheduling, so the deferred task captures a plain int rather than the
        // packet buffer.
        val newValue = packetByteBuf.readInt()

        val handler = serverPlayerEntity.field_7512
        if (handler is StorageRouteItemTubeScreenHandler) {
            // The write to priority is deferred to the server thread; the handler captured is the
            // one open when the packet arrived.
            minecraftServer.execute {
                val be = handler.be!!
                be.priority = newValue
            }
        }
    }
    /**
     * Same pattern as handleSetPriority, but for a ManualRequesterTubeScreenHandler and forwarding
     * the decoded item together with the requesting player to makeRequest.
     */
    private fun handleManualRequest(minecraftServer: MinecraftServer, serverPlayerEntity: class_3222, serverPlayNetworkHandler: class_3244, packetByteBuf: class_2540, packetSender: PacketSender) {
        val item = packetByteBuf.method_10819()

        val handler = serverPlayerEntity.field_7512
        if (handler is ManualRequesterTubeScreenHandler) {
            minecraftServer.execute {
                val be = handler.be!!
                be.makeRequest(item, serverPlayerEntity)
            }
        }
    }

    /**
     * Edits a slot's contents from the player's held stack and returns the slot's resulting stack;
     * the counts written are on the slot's stack or the value from method_7972.
     */
    fun ghostSlotClick(actionType: class_1713, actionData: Int, player: class_1657, slot: class_1735): class_1799 {
        val inventory = player.field_7514
        val playerStack = inventory.method_7399()
        // Any other action type leaves the slot untouched and just returns what the player holds.
        if (actionType != class_1713.field_7790)
            return playerStack

        when {
            playerStack.method_7960() -> {
                // With an empty hand, actionData 1 halves the slot's count in place and any other
                // value clears the slot.
                if (actionData == 1) {
                    val stack = slot.method_7677()
                    if (!stack.method_7960())
                        // Integer division rounds down: 5 becomes 2 and 1 becomes 0.
                        stack.method_7939(stack.method_7947() / 2)
                    return stack
                }
                slot.method_7673(class_1799.field_8037)
                return class_1799.field_8037
            }
            else -> {
                val existing = slot.method_7677()
                when {
                    existing.method_7960() -> {
                        // Into an empty slot the slot gets the value from method_7972, cut to a
                        // count of 1 when actionData is 1.
                        val newStack = playerStack.method_7972()
                        if (actionData == 1)
                            newStack.method_7939(1)
                        slot.method_7673(newStack)
                        return newStack
                    }
                    class_1703.method_7612(existing, playerStack) -> {
                        // Adds 1 or the held count, capped at the slot's method_7914. Example:
                        // slot 60, held 10, limit 64 gives min(70, 64) = 64.
                        val newCount = min(
                            existing.method_7947() + (if (actionData ==1) 1 else playerStack.method_7947()),
                            existing.method_7914()
                        )
                        existing.method_7939(newCount)
                        return existing
                    }
                    else -> {
                        // Non-matching contents are kept when actionData is 1 and replaced by the
                        // held stack otherwise.
                        if (actionData == 1)
                            return existing
                        val newStack = playerStack.method_7972()
                        slot.method_7673(newStack)
                        return newStack
                    }
                }
            }
        }
    }

    // stores the count as an int so that stacks larger than a byte survive
    fun bigStackToTag(stack: class_1799): class_2487 {
        // Writes keys "id", "Count" and, only when method_7969 is non-null, "tag"; bigStackFromTag
        // reads back the same three keys.
        val tag = class_2487()
        val identifier = class_2378.field_11142.method_10221(stack.method_7909())
        tag.method_10582("id", identifier.toString())
        tag.method_10569("Count", stack.method_7947())
        val stackTag = stack.method_7969()
        if (stackTag != null) {
            tag.method_10566("tag", stackTag.method_10553())
        }
        return tag
    }
    /**
     * The item comes from the "id" string through field_11142.method_10223, and the count is read
     * back as the int that bigStackToTag wrote.
     */
    fun bigStackFromTag(src: class_2487): class_1799 {
        val item = class_2378.field_11142.method_10223(class_2960(src.method_10558("id")))
        val count = src.method_10550("Count")
        val stack = class_1799(item, count)
        // The "tag" entry is applied only when method_10573 reports it with type 10; it goes to
        // item.method_7860 before stack.method_7980.
        if (src.method_10573("tag", 10)) {
            val tag = src.method_10562("tag")
            item.method_7860(tag)
            stack.method_7980(tag)
        }
        return stack
    }
}
