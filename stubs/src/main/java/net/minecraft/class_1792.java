// Stand-in for Minecraft's Item (intermediary class_1792).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1792 implements class_1935 {
    static final Map<class_2248, class_1792> BLOCK_ITEMS = new HashMap<>();

    private final int maxCount;
    private final int maxDamage;

    /**
     * The settings' item group is dropped here; the game's Item keeps it.
     */
    public class_1792(class_1793 settings) {
        maxCount = settings.maxCount;
        maxDamage = settings.maxDamage;
    }

    public static int method_7880(class_1792 item) { return item == null ? 0 : class_2378.field_11142.method_10249(item); }

    public static class_1792 method_7875(int id) { return class_2378.field_11142.method_10200(id); }

    public boolean method_7846() { return maxDamage > 0; }

    public boolean method_7887() { return true; }

    public boolean method_7860(class_2487 tag) { return false; }

    public final int method_7882() { return maxCount; }

    public String method_7876() {
        class_2960 id = class_2378.field_11142.method_10221(this);
        return "item." + id.namespace() + "." + id.path();
    }

    @Override public class_1792 method_8389() { return this; }

    @Override public String toString() { return class_2378.field_11142.method_10221(this).path(); }

    public static class class_1793 {
        private int maxCount = 64;
        private int maxDamage;
        private class_1761 group;

        public class_1793 method_7892(class_1761 group) {
            this.group = group;
            return this;
        }

        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }
    }
}
