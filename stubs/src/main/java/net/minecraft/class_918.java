// Stand-in for Minecraft's ItemRenderer (intermediary class_918): records each stack it is asked to draw and where.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_918 {
    public final List<Rendered> rendered = new ArrayList<>();

    public void method_23178(class_1799 stack, class_809.class_811 mode, int light, int overlay, class_4587 matrices, class_4597 vertexConsumers) {
        // Only translation and x scale are kept; mode, light and overlay are ignored, and nothing
        // is drawn.
        double[] m = matrices.top();
        rendered.add(new Rendered(stack, m[0], m[1], m[2], m[3], null));
    }

    public void method_27951(class_1309 entity, class_1799 stack, int x, int y) {
        rendered.add(new Rendered(stack, x, y, 0, 1, null));
    }

    public void method_4022(class_327 textRenderer, class_1799 stack, int x, int y, String countLabel) {
        rendered.add(new Rendered(stack, x, y, 0, 1, countLabel));
    }

    public static class Rendered {
        public final class_1799 stack;
        public final double x, y, z, scale;
        public final String label;

        Rendered(class_1799 stack, double x, double y, double z, double scale, String label) {
            this.stack = stack;
            this.x = x;
            this.y = y;
            this.z = z;
            this.scale = scale;
            this.label = label;
        }
    }
}
