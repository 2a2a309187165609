// Stand-in for Minecraft's AbstractButtonWidget (intermediary class_339); screens keep their children as these.
package net.minecraft;

public abstract class class_339 {
    public int field_22760;
    public int field_22761;
    protected int field_22758;
    protected int field_22759;
    public boolean field_22763 = true;
    private boolean focused;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.field_22760 = x;
        this.field_22761 = y;
        this.field_22758 = width;
        this.field_22759 = height;
    }

    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return mouseX >= field_22760 && mouseY >= field_22761 && mouseX < field_22760 + field_22758 && mouseY < field_22761 + field_22759;
    }

    /**
     * Any mouse button counts as a click here; Minecraft's widget reacts only to the left button
     * (0) and also plays a click sound.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || !method_25405(mouseX, mouseY)) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    public void method_25348(double mouseX, double mouseY) {
    }

    public boolean method_25370() { return focused; }

    public void method_25365(boolean focused) { this.focused = focused; }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }

    public boolean method_25400(char chr, int modifiers) { return false; }
}
