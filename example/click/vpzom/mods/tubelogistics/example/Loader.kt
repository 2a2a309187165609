package click.vpzom.mods.tubelogistics.example

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.ModInitializer
import net.minecraft.class_1268
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2586
import net.minecraft.class_3965

/**
 * The loader's part: reads fabric.mod.json and runs its entrypoints through the Kotlin objects'
 * INSTANCE, as Fabric's Kotlin adapter does. Each side starts once per JVM.
 */
object Loader {
    private val modJson: JsonObject by lazy {
        Loader::class.java.classLoader.getResourceAsStream("fabric.mod.json")!!.reader().use {
            JsonParser.parseReader(it).asJsonObject
        }
    }

    private fun entrypoints(side: String) =
        modJson.getAsJsonObject("entrypoints").getAsJsonArray(side).map {
            val entry = it.asJsonObject
            check(entry.get("adapter").asString == "kotlin")
            Class.forName(entry.get("value").asString).getField("INSTANCE").get(null)
        }

    val main: Unit by lazy { entrypoints("main").forEach { (it as ModInitializer).onInitialize() } }
    val client: Unit by lazy { main; entrypoints("client").forEach { (it as ClientModInitializer).onInitializeClient() } }
}

/** Places a block as a player does: flag 3 updates the neighbours. */
fun class_1937.place(pos: class_2338, block: class_2248): class_2586? {
    method_8652(pos, block.method_9564(), 3)
    return method_8321(pos)
}

/** A player uses (right-clicks) the block at pos with the main hand. */
fun class_1937.use(pos: class_2338, player: class_1657) {
    val state = method_8320(pos)
    state.method_26204().method_9534(state, this, pos, player, class_1268.field_5808, class_3965(pos, class_2350.field_11036))
}

fun class_1937.tick(times: Int) = repeat(times) { tick() }
