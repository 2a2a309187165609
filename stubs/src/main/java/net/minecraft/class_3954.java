// Stand-in for Minecraft's InventoryProvider (intermediary class_3954); the world parameter is a World here.
package net.minecraft;

public interface class_3954 {
    class_1278 method_17680(class_2680 state, class_1937 world, class_2338 pos);
}
