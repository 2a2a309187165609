// Stand-in for Minecraft's HopperBlockEntity (intermediary class_2614): only its transfer into an inventory.
package net.minecraft;

public class class_2614 {
    public static class_1799 method_11260(class_1263 from, class_1263 to, class_1799 stack, class_2350 side) {
        boolean sided = to instanceof class_1278 && side != null;
        int[] slots;
        if (sided) {
            slots = ((class_1278) to).method_5494(side);
        } else {
            slots = new int[to.method_5439()];
            for (int i = 0; i < slots.length; i++) slots[i] = i;
        }
        boolean changed = false;
        for (int slot : slots) {
            if (stack.method_7960()) break;
            if (!to.method_5437(slot, stack)) continue;
            // As the game does, a sided inventory is asked even when no side is given
            if (to instanceof class_1278 && !((class_1278) to).method_5492(slot, stack, side)) continue;
            class_1799 existing = to.method_5438(slot);
            if (existing.method_7960()) {
                to.method_5447(slot, stack);
                stack = class_1799.field_8037;
                changed = true;
            } else if (class_1703.method_7612(existing, stack)) {
                int moved = Math.min(stack.method_7947(), stack.method_7914() - existing.method_7947());
                if (moved > 0) {
                    stack.method_7939(stack.method_7947() - moved);
                    existing.method_7939(existing.method_7947() + moved);
                    changed = true;
                }
            }
        }
        // Minecraft also resets the transfer cooldown of a receiving hopper that was empty; this
        // stub keeps no cooldown.
        if (changed) to.method_5431();
        return stack.method_7960() ? class_1799.field_8037 : stack;
    }
}
