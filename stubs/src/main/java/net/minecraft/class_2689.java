// Stand-in for Minecraft's StateManager (intermediary class_2689): every combination of a block's properties.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2689<O, S> {
    private final List<class_2680> states;

    private class_2689(List<class_2680> states) {
        this.states = states;
    }

    @SuppressWarnings("unchecked")
    public S method_11664() { return (S) states.get(0); }

    public static class class_2690<O, S> {
        private final class_2248 owner;
        private final List<class_2769<?>> properties = new ArrayList<>();

        class_2690(class_2248 owner) {
            this.owner = owner;
        }

        public class_2690<O, S> method_11667(class_2769<?>... properties) {
            // There are no checks here; Minecraft's builder throws IllegalArgumentException for an
            // invalid or duplicate property name, while here a duplicate yields repeated states.
            this.properties.addAll(Arrays.asList(properties));
            return this;
        }

        class_2689<O, S> build() {
            List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
            combos.add(new LinkedHashMap<>());
            for (class_2769<?> property : properties) {
                List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
                for (Map<class_2769<?>, Comparable<?>> combo : combos) {
                    for (Comparable<?> value : property.values) {
                        Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
                        m.put(property, value);
                        next.add(m);
                    }
                }
                combos = next;
            }
            List<class_2680> states = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> combo : combos) states.add(new class_2680(owner, combo));
            return new class_2689<>(states);
        }
    }
}
