// Stand-in for Minecraft's NBT Tag (intermediary class_2520); value tags are kept as plain Java values.
package net.minecraft;

public interface class_2520 {
    byte method_10711();

    class_2520 method_10707();
}
