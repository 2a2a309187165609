// Stand-in for Minecraft's ScreenHandlerListener (intermediary class_1712).
package net.minecraft;

public interface class_1712 {
    void method_7634(class_1703 handler, class_2371<class_1799> stacks);

    void method_7635(class_1703 handler, int slot, class_1799 stack);

    void method_7633(class_1703 handler, int property, int value);
}
