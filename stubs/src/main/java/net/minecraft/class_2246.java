// Stand-in for Minecraft's Blocks (intermediary class_2246): the air block and the chest.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(class_4970.class_2251.method_9637(class_3614.field_15953)));
    public static final class_2248 field_10034 = register("chest", new class_2281(class_4970.class_2251.method_9637(class_3614.field_15953)));

    private static class_2248 register(String id, class_2248 block) {
        return class_2378.method_10230(class_2378.field_11146, new class_2960(id), block);
    }
}
