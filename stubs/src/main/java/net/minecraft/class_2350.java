// Stand-in for Minecraft's Direction (intermediary class_2350): DOWN, UP, NORTH, SOUTH, WEST, EAST.
package net.minecraft;

public enum class_2350 {
    field_11033(0, -1, 0),
    field_11036(0, 1, 0),
    field_11043(0, 0, -1),
    field_11035(0, 0, 1),
    field_11039(-1, 0, 0),
    field_11034(1, 0, 0);

    final int offsetX, offsetY, offsetZ;

    class_2350(int x, int y, int z) {
        offsetX = x;
        offsetY = y;
        offsetZ = z;
    }

    public class_2350 method_10153() { return values()[ordinal() ^ 1]; }

    public int method_10146() { return ordinal(); }

    public class_1160 method_23955() { return new class_1160(offsetX, offsetY, offsetZ); }
}
