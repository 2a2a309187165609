// Stand-in for Minecraft's ItemStack (intermediary class_1799).
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null);

    private final class_1792 item;
    private int count;
    private class_2487 tag;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    public int method_7947() { return method_7960() ? 0 : count; }

    public void method_7939(int count) { this.count = count; }

    public int method_7914() { return method_7909().method_7882(); }

    public class_2487 method_7969() { return tag; }

    public void method_7980(class_2487 tag) { this.tag = tag; }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        if (tag != null) copy.tag = tag.method_10553();
        return copy;
    }

    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, count);
        class_1799 part = method_7972();
        part.method_7939(taken);
        count -= taken;
        return part;
    }

    public static boolean method_7975(class_1799 a, class_1799 b) {
        if (a.method_7960() && b.method_7960()) return true;
        if (a.method_7960() || b.method_7960()) return false;
        return a.tag == null ? b.tag == null : a.tag.equals(b.tag);
    }

    public class_2487 method_7953(class_2487 out) {
        out.method_10582("id", class_2378.field_11142.method_10221(method_7909()).toString());
        out.method_10567("Count", (byte) count);
        if (tag != null) out.method_10566("tag", tag.method_10553());
        return out;
    }

    /**
     * Unlike the game, no read failure is caught into an empty stack and the item's method_7860 is
     * not called on the read tag.
     */
    public static class_1799 method_7915(class_2487 in) {
        class_1799 stack = new class_1799(class_2378.field_11142.method_10223(new class_2960(in.method_10558("id"))), in.method_10571("Count"));
        if (in.method_10573("tag", 10)) stack.tag = in.method_10562("tag");
        return stack.method_7960() ? field_8037 : stack;
    }

    /**
     * A custom display name is ignored here; the game prefers it.
     */
    public class_2561 method_7964() { return new class_2588(method_7909().method_7876()); }

    @Override public String toString() { return method_7947() + " " + method_7909(); }
}
