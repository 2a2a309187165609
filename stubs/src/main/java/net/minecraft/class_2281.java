// Stand-in for Minecraft's ChestBlock (intermediary class_2281): a single chest, no double chests.
package net.minecraft;

public class class_2281 extends class_2237 {
    public class_2281(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override public class_2586 method_10123(class_1922 world) { return new class_2595(); }

    public static class_1263 method_17458(class_2281 block, class_2680 state, class_1937 world, class_2338 pos, boolean ignoreBlocked) {
        class_2586 be = world.method_8321(pos);
        return be instanceof class_2595 ? (class_1263) be : null;
    }
}
