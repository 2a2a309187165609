// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): slots, synced properties and listeners.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    final class_3917<?> type;
    final int syncId;
    private final List<class_1735> slots = new ArrayList<>();
    private final List<class_3913> propertyDelegates = new ArrayList<>();
    private final List<Integer> propertyIndexes = new ArrayList<>();
    private final List<Integer> trackedValues = new ArrayList<>();
    private final List<class_1712> listeners = new ArrayList<>();

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.syncId = syncId;
    }

    public static boolean method_7612(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && class_1799.method_7975(a, b);
    }

    protected void method_17360(class_3913 delegate) {
        for (int i = 0; i < delegate.method_17389(); i++) {
            propertyDelegates.add(delegate);
            propertyIndexes.add(i);
            trackedValues.add(0);
        }
    }

    public void method_7606(int id, int value) {
        propertyDelegates.get(id).method_17391(propertyIndexes.get(id), value);
    }

    /**
     * Only properties are compared and sent here; the game's method also pushes changed slot
     * stacks to listeners through method_7635.
     */
    public void method_7623() {
        for (int i = 0; i < propertyDelegates.size(); i++) {
            int value = propertyDelegates.get(i).method_17390(propertyIndexes.get(i));
            if (value != trackedValues.get(i)) {
                trackedValues.set(i, value);
                for (class_1712 listener : listeners) listener.method_7633(this, i, value);
            }
        }
    }

    public void method_7596(class_1712 listener) {
        // A listener added twice is kept twice here; the game skips one it already holds.
        listeners.add(listener);
        class_2371<class_1799> stacks = class_2371.method_10213(slots.size(), class_1799.field_8037);
        for (int i = 0; i < slots.size(); i++) stacks.set(i, slots.get(i).method_7677());
        listener.method_7634(this, stacks);
        method_7623();
    }

    public abstract boolean method_7597(class_1657 player);

    protected class_1735 method_7621(class_1735 slot) {
        slots.add(slot);
        return slot;
    }

    public class_1735 method_7611(int index) { return slots.get(index); }

    // PICKUP swaps the cursor with the slot's stack; other actions do nothing here
    public class_1799 method_7593(int slotId, int button, class_1713 type, class_1657 player) {
        if (type != class_1713.field_7790 || slotId < 0 || slotId >= slots.size()) return class_1799.field_8037;
        class_1735 slot = slots.get(slotId);
        class_1799 slotStack = slot.method_7677();
        slot.method_7673(player.field_7514.method_7399());
        player.field_7514.method_7396(slotStack);
        return slotStack;
    }

    public class_1799 method_7601(class_1657 player, int index) { return class_1799.field_8037; }
}
