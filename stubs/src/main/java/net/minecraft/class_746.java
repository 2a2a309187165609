// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): shares the inventory of the server's player.
package net.minecraft;

public class class_746 extends class_1657 {
    public final class_3222 serverPlayer;

    class_746(class_3222 serverPlayer) {
        super(serverPlayer.field_7514);
        this.serverPlayer = serverPlayer;
    }
}
