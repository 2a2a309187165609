// Stand-in for Minecraft's state Property (intermediary class_2769).
package net.minecraft;

import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    final List<T> values;

    class_2769(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    /**
     * Minecraft's toString also lists the value class and the allowed values; here only the name
     * is shown.
     */
    @Override public String toString() { return name; }
}
