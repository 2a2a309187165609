// Stand-in for Minecraft's DefaultedRegistry (intermediary class_2348): unknown ids answer the default entry.
package net.minecraft;

import java.util.function.Supplier;

/**
 * Unknown entries give raw id -1 here; the game gives the default entry's raw id.
 */
public class class_2348<T> extends class_2378<T> {
    private final class_2960 defaultId;
    private final Supplier<T> defaultEntry;

    class_2348(class_2960 defaultId, Supplier<T> defaultEntry) {
        this.defaultId = defaultId;
        this.defaultEntry = defaultEntry;
    }

    @Override public class_2960 method_10221(T entry) {
        class_2960 id = super.method_10221(entry);
        return id == null ? defaultId : id;
    }

    @Override public T method_10223(class_2960 id) {
        T entry = super.method_10223(id);
        return entry == null ? defaultEntry.get() : entry;
    }

    @Override public T method_10200(int rawId) {
        T entry = super.method_10200(rawId);
        return entry == null ? defaultEntry.get() : entry;
    }
}
