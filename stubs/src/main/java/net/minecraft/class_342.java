// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): typing appends, backspace erases, the predicate may refuse.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_342 extends class_339 {
    private String text = "";
    private boolean editable = true;
    private Predicate<String> predicate = s -> true;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public String method_1882() { return text; }

    public void method_1852(String text) {
        if (!predicate.test(text)) return;
        this.text = text.length() > 32 ? text.substring(0, 32) : text;
        if (changedListener != null) changedListener.accept(text);
    }

    public void method_1863(Consumer<String> listener) { changedListener = listener; }

    public void method_1890(Predicate<String> predicate) { this.predicate = predicate; }

    public void method_1888(boolean editable) { this.editable = editable; }

    public void method_1865() {
    }

    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        method_25365(method_25405(mouseX, mouseY));
        return method_25370();
    }

    /**
     * Any character is appended at the end; Minecraft's field inserts at the cursor and drops
     * characters chat disallows.
     */
    @Override public boolean method_25400(char chr, int modifiers) {
        if (!editable || !method_25370()) return false;
        method_1852(text + chr);
        return true;
    }

    // 259 is backspace
    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only backspace edits here; Minecraft's field also handles delete, arrows, home, end and
        // copying.
        if (!editable || !method_25370() || keyCode != 259 || text.isEmpty()) return false;
        method_1852(text.substring(0, text.length() - 1));
        return true;
    }
}
