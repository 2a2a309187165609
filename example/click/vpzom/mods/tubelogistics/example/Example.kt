package click.vpzom.mods.tubelogistics.example

import click.vpzom.mods.tubelogistics.block.ItemProviderTube
import click.vpzom.mods.tubelogistics.block.ItemTube
import click.vpzom.mods.tubelogistics.block.ManualRequesterTube
import click.vpzom.mods.tubelogistics.block.PlainRoutedItemTube
import click.vpzom.mods.tubelogistics.block.RoutingControllerBlock
import click.vpzom.mods.tubelogistics.block.StorageRouteItemTube
import click.vpzom.mods.tubelogistics.block.StorageRouteItemTubeBlockEntity
import net.minecraft.class_1263
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2614
import net.minecraft.class_310
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

fun main() {
    Loader.client
    val server = MinecraftServer()
    val world = server.world

    // Two chests joined by three plain tubes
    val chestA = world.place(class_2338(0, 0, 0), class_2246.field_10034) as class_1263
    for (x in 1..3) world.place(class_2338(x, 0, 0), ItemTube)
    val chestB = world.place(class_2338(4, 0, 0), class_2246.field_10034) as class_1263

    // A routed network: controller, provider over a full chest, storage tube under an empty chest,
    // and a routed tube at the far end
    world.place(class_2338(10, 0, 0), RoutingControllerBlock)
    world.place(class_2338(11, 0, 0), ItemProviderTube)
    val providerChest = world.place(class_2338(11, 1, 0), class_2246.field_10034) as class_1263
    providerChest.method_5447(0, class_1799(class_1802.field_8477, 12))
    world.place(class_2338(12, 0, 0), ItemTube)
    world.place(class_2338(13, 0, 0), StorageRouteItemTube)
    val storageChest = world.place(class_2338(13, 1, 0), class_2246.field_10034) as class_1263
    world.place(class_2338(14, 0, 0), ItemTube)
    val routed = world.place(class_2338(15, 0, 0), PlainRoutedItemTube) as class_1263
    world.place(class_2338(16, 0, 0), ManualRequesterTube)
    val requesterChest = world.place(class_2338(16, 1, 0), class_2246.field_10034) as class_1263

    // Tubes learn their connections and the network its controller
    world.tick(5)

    // Stacks go in as a hopper puts them: one from chest A's side, one from above the routed tube
    class_2614.method_11260(null, world.method_8321(class_2338(1, 0, 0)) as class_1263, class_1799(class_1802.field_8620, 20), class_2350.field_11039)
    class_2614.method_11260(null, routed, class_1799(class_1802.field_8695, 7), class_2350.field_11036)
    world.tick(100)

    fun show(name: String, inv: class_1263) =
        println("$name: " + (0 until inv.method_5439()).map { inv.method_5438(it) }.filter { !it.method_7960() })
    show("chest A", chestA)
    show("chest B", chestB)
    show("provider chest", providerChest)
    show("storage chest", storageChest)
    println("dropped: " + world.dropped.map { it.stack })

    // A player uses the storage tube and types 5 after the 0 in its priority field
    val player = class_3222(server)
    val client = class_310.method_1551()
    world.use(class_2338(13, 0, 0), player)
    client.field_1755!!.method_25402(1.0, 111.0, 0)
    client.field_1755!!.method_25400('5', 0)
    world.tick(1)
    println("storage tube priority: " + (world.method_8321(class_2338(13, 0, 0)) as StorageRouteItemTubeBlockEntity).priority)

    // Then uses the manual requester, picks the first item listed, sets the count to 2 and requests it
    world.use(class_2338(16, 0, 0), player)
    for ((x, y) in listOf(133 to 42, 188 to 174, 244 to 176)) client.field_1755!!.method_25402(x.toDouble(), y.toDouble(), 0)
    world.tick(80)
    println("chat: " + client.field_1724!!.chat.last().string)
    show("manual requester chest", requesterChest)
}
