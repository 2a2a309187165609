// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): inventory, open handler and chat lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

public abstract class class_1657 extends class_1309 {
    public final class_1661 field_7514;
    public class_1703 field_7512;
    /** Chat lines this player was sent. */
    public final List<class_2561> chat = new ArrayList<>();

    protected class_1657(class_1661 inventory) {
        this.field_7514 = inventory;
    }

    public void method_7353(class_2561 message, boolean actionBar) {
        if (!actionBar) chat.add(message);
    }

    public OptionalInt method_17355(class_3908 factory) { return OptionalInt.empty(); }
}
