// Stand-in for Minecraft's Screen (intermediary class_437): children, focus and the draw calls it records.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected final List<class_339> field_22786 = new ArrayList<>();
    private final List<class_339> buttons = new ArrayList<>();
    protected class_310 field_22787;
    protected class_918 field_22788;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private class_339 focused;
    /** Textures drawn and tooltips shown, in order. */
    public final List<String> drawn = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /**
     * Focus is kept across re-initialisation here, while Minecraft's screen clears its focused
     * element.
     */
    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22788 = client.method_1480();
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        field_22786.clear();
        buttons.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <E extends class_339> E method_25429(E child) {
        field_22786.add(child);
        return child;
    }

    protected <B extends class_339> B method_25411(B button) {
        buttons.add(button);
        return method_25429(button);
    }

    public void method_20085(class_339 element) {
        focused = element;
        element.method_25365(true);
    }

    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        for (class_339 button : buttons) button.method_25394(matrices, mouseX, mouseY, delta);
    }

    protected void method_25409(class_4587 matrices, class_1799 stack, int x, int y) {
        drawn.add("tooltip " + stack);
    }

    public void method_25302(class_4587 matrices, int x, int y, int u, int v, int width, int height) {
        drawn.add("texture " + x + "," + y + " " + width + "x" + height);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : field_22786) {
            if (child.method_25402(mouseX, mouseY, button)) {
                if (focused != null && focused != child) focused.method_25365(false);
                focused = child;
                return true;
            }
        }
        return false;
    }

    /**
     * Every key goes straight to the focused child; Minecraft's screen first handles Escape,
     * closing itself, and Tab, moving focus.
     */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    public void method_25393() {
    }
}
