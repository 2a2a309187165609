// Stand-in for Minecraft's ItemGroup (intermediary class_1761): a creative tab with a lazily built icon.
package net.minecraft;

public abstract class class_1761 {
    private final String id;

    protected class_1761(String id) {
        this.id = id;
    }

    public abstract class_1799 method_7750();

    @Override public String toString() { return "itemGroup." + id; }
}
