// Stand-in for Minecraft's ChestBlockEntity (intermediary class_2595): a 27-slot inventory.
package net.minecraft;

public class class_2595 extends class_2586 implements class_1263 {
    private final class_1277 inventory = new class_1277(27);

    public class_2595() {
        super(class_2591.field_11914);
    }

    @Override public void method_5448() { inventory.method_5448(); }
    @Override public int method_5439() { return inventory.method_5439(); }
    @Override public boolean method_5442() { return inventory.method_5442(); }
    @Override public class_1799 method_5438(int slot) { return inventory.method_5438(slot); }
    @Override public class_1799 method_5434(int slot, int amount) { return inventory.method_5434(slot, amount); }
    @Override public class_1799 method_5441(int slot) { return inventory.method_5441(slot); }
    @Override public void method_5447(int slot, class_1799 stack) { inventory.method_5447(slot, stack); }
    /**
     * This is always true in this stub; Minecraft also requires that the chest is still in the
     * world and that the player is within reach.
     */
    @Override public boolean method_5443(class_1657 player) { return true; }
}
