// Stand-in for Minecraft's ItemScatterer (intermediary class_1264): the world keeps what is dropped.
package net.minecraft;

public class class_1264 {
    public static void method_5449(class_1937 world, double x, double y, double z, class_1799 stack) {
        world.dropped.add(new class_1937.Dropped(x, y, z, stack.method_7972()));
        stack.method_7939(0);
    }
}
