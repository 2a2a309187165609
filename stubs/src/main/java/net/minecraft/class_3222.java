// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): opens screens on both sides and syncs their properties.
package net.minecraft;

import java.util.OptionalInt;
import net.fabricmc.fabric.api.client.screenhandler.v1.ScreenRegistry;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ScreenHandlerRegistry;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 implements class_1712 {
    public final MinecraftServer field_13995;
    public final class_3244 field_13987 = new class_3244();
    private int syncId;
    private class_1703 clientHandler;

    public class_3222(MinecraftServer server) {
        super(new class_1661());
        field_13995 = server;
        server.players.add(this);
    }

    @Override public OptionalInt method_17355(class_3908 factory) {
        // Unlike Minecraft, a screen that is already open is not closed before the new one is
        // created.
        syncId = syncId % 100 + 1;
        class_1703 handler = factory.createMenu(syncId, field_7514, this);
        if (handler == null) return OptionalInt.empty();
        class_2540 buf = null;
        if (factory instanceof ExtendedScreenHandlerFactory) {
            buf = PacketByteBufs.create();
            ((ExtendedScreenHandlerFactory) factory).writeScreenOpeningData(this, buf);
        }
        if ((buf != null) != (handler.type instanceof ScreenHandlerRegistry.ExtendedType))
            throw new IllegalArgumentException("Extended factories need an extended screen handler type, and only they");
        field_7512 = handler;
        clientHandler = openOnClient(handler, factory.method_5476(), buf);
        handler.method_7596(this);
        return OptionalInt.of(syncId);
    }

    // The client's side of the open-screen packet: its own handler and the registered screen
    @SuppressWarnings({"unchecked", "rawtypes"})
    private class_1703 openOnClient(class_1703 handler, class_2561 title, class_2540 buf) {
        ScreenRegistry.Factory factory = ScreenRegistry.FACTORIES.get(handler.type);
        if (factory == null) return null;
        class_310 client = class_310.method_1551();
        class_746 player = client.join(this);
        class_1703 clientHandler = buf != null
                ? ((ScreenHandlerRegistry.ExtendedType<?>) handler.type).create(handler.syncId, player.field_7514, buf)
                : handler.type.method_17434(handler.syncId, player.field_7514);
        player.field_7512 = clientHandler;
        client.method_1507((class_437) factory.create(clientHandler, player.field_7514, title));
        return clientHandler;
    }

    /**
     * This is empty in this stub; Minecraft sends the handler's full contents to the client here,
     * so client slots are not filled this way.
     */
    @Override public void method_7634(class_1703 handler, class_2371<class_1799> stacks) {
    }

    /**
     * This is also empty; Minecraft sends each single slot change to the client.
     */
    @Override public void method_7635(class_1703 handler, int slot, class_1799 stack) {
    }

    // The game sends property values as shorts
    @Override public void method_7633(class_1703 handler, int property, int value) {
        if (handler == field_7512 && clientHandler != null) clientHandler.method_7606(property, (short) value);
    }
}
