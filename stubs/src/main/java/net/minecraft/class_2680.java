// Stand-in for Minecraft's BlockState (intermediary class_2680): a block with one value per property.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() { return block; }

    public boolean method_27852(class_2248 block) { return this.block == block; }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property) || !property.values.contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        Map<class_2769<?>, Comparable<?>> newValues = new LinkedHashMap<>(values);
        newValues.put(property, value);
        // A new state is built on each call, whereas Minecraft returns one shared instance per
        // combination; compare states with equals, which this stub defines.
        return new class_2680(block, newValues);
    }

    @Override public boolean equals(Object o) {
        return o instanceof class_2680 && ((class_2680) o).block == block && ((class_2680) o).values.equals(values);
    }
    @Override public int hashCode() { return System.identityHashCode(block) * 31 + values.hashCode(); }
    @Override public String toString() { return block + "" + values; }
}
