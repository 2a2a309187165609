package click.vpzom.mods.tubelogistics.client

import click.vpzom.mods.tubelogistics.example.Loader
import net.minecraft.class_310
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** A fresh server world with one player, the mod started on both sides. */
abstract class ClientGame {
    protected val server = MinecraftServer()
    protected val world = server.world
    protected val player = class_3222(server)
    protected val client: class_310 by lazy { class_310.method_1551() }

    init {
        Loader.client
    }
}
