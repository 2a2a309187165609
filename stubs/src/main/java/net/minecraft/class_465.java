// Stand-in for Minecraft's HandledScreen (intermediary class_465): background, slots, foreground, then buttons.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 implements class_3936<T> {
    protected int field_2779 = 166;
    protected int field_2792 = 176;
    protected final T field_2797;
    protected int field_25267 = 8;
    protected int field_25268 = 6;
    protected int field_25270;
    protected int field_2776;
    protected int field_2800;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_25270 = field_2779 - 94;
    }

    @Override public T method_17577() { return field_2797; }

    @Override protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    protected abstract void method_2389(class_4587 matrices, float delta, int mouseX, int mouseY);

    protected void method_2388(class_4587 matrices, int mouseX, int mouseY) {
        field_22793.method_27528(matrices, field_22785.method_30937(), field_25267, field_25268, 4210752);
        field_22793.method_27528(matrices, new class_2588("container.inventory").method_30937(), 8, field_25270, 4210752);
    }

    /**
     * Empty here; Minecraft's version draws the tooltip of the slot under the mouse.
     */
    protected void method_2380(class_4587 matrices, int mouseX, int mouseY) {
    }

    /**
     * No slots or held stack are drawn, and buttons come last; Minecraft draws them right after
     * the background.
     */
    @Override public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        method_2389(matrices, delta, mouseX, mouseY);
        matrices.method_22903();
        matrices.method_22904(field_2776, field_2800, 0);
        method_2388(matrices, mouseX - field_2776, mouseY - field_2800);
        matrices.method_22909();
        super.method_25394(matrices, mouseX, mouseY, delta);
    }
}
