// Stand-in for Minecraft's TextRenderer (intermediary class_327): 6 px a character, 9 high; drawing records the string.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public final int field_2000 = 9;
    /** Every string drawn, in order. */
    public final List<String> drawn = new ArrayList<>();

    public int method_27525(class_2561 text) { return 6 * text.getString().length(); }

    public int method_30880(class_5481 text) { return 6 * text.asString().length(); }

    public int method_27528(class_4587 matrices, class_5481 text, float x, float y, int color) {
        drawn.add(text.asString());
        return (int) x + method_30880(text);
    }
}
