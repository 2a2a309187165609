// Stand-in for Minecraft's BlockEntity (intermediary class_2586).
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    protected class_1937 field_11863;
    protected class_2338 field_11867 = new class_2338(0, 0, 0);
    private boolean removed;

    public class_2586(class_2591<?> type) {
        this.type = type;
    }

    public void method_11014(class_2680 state, class_2487 tag) {
        field_11867 = new class_2338(tag.method_10550("x"), tag.method_10550("y"), tag.method_10550("z"));
    }

    public class_2487 method_11007(class_2487 tag) {
        tag.method_10582("id", class_2378.field_11137.method_10221(type).toString());
        tag.method_10569("x", field_11867.method_10263());
        tag.method_10569("y", field_11867.method_10264());
        tag.method_10569("z", field_11867.method_10260());
        return tag;
    }

    /** Loads a block entity from its saved tag, as chunk loading does. */
    public static class_2586 method_11005(class_2680 state, class_2487 tag) {
        class_2591<?> type = class_2378.field_11137.method_10223(new class_2960(tag.method_10558("id")));
        if (type == null) return null;
        class_2586 be = type.method_11032();
        be.method_11014(state, tag);
        return be;
    }

    public class_2680 method_11010() { return field_11863.method_8320(field_11867); }

    public boolean method_11015() { return removed; }

    public void method_11012() { removed = true; }

    public class_2338 method_11016() { return field_11867; }

    public class_1937 method_10997() { return field_11863; }

    public void method_11009(class_1937 world, class_2338 pos) {
        field_11863 = world;
        field_11867 = pos;
    }

    public boolean method_11004(int type, int data) { return false; }

    /**
     * This is empty in this stub; in Minecraft it marks the chunk for saving and updates
     * comparators when a world is set.
     */
    public void method_5431() {
    }
}
