// Stand-in for Minecraft's Registry (intermediary class_2378): an ordered id <-> entry map.
package net.minecraft;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2378<T> {
    public static final class_2348<class_2248> field_11146 = new class_2348<>(new class_2960("air"), () -> class_2246.field_10124);
    public static final class_2348<class_1792> field_11142 = new class_2348<>(new class_2960("air"), () -> class_1802.field_8162);
    public static final class_2378<class_2591<?>> field_11137 = new class_2378<>();
    public static final class_2378<class_3917<?>> field_17429 = new class_2378<>();

    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private final List<T> byRawId = new ArrayList<>();

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        registry.byId.put(id, entry);
        registry.ids.put(entry, id);
        registry.byRawId.add(entry);
        return entry;
    }

    public class_2960 method_10221(T entry) { return ids.get(entry); }

    public T method_10223(class_2960 id) { return byId.get(id); }

    public int method_10249(T entry) { return byRawId.indexOf(entry); }

    public T method_10200(int rawId) { return rawId >= 0 && rawId < byRawId.size() ? byRawId.get(rawId) : null; }

}
