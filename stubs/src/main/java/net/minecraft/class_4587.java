// Stand-in for Minecraft's MatrixStack (intermediary class_4587): translation and scale that compose.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    // x, y, z translation and x, y, z scale of each entry
    private final Deque<double[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new double[]{0, 0, 0, 1, 1, 1});
    }

    public void method_22903() { stack.push(stack.peek().clone()); }

    public void method_22909() { stack.pop(); }

    public void method_22904(double x, double y, double z) {
        double[] top = stack.peek();
        top[0] += top[3] * x;
        top[1] += top[4] * y;
        top[2] += top[5] * z;
    }

    public void method_22905(float x, float y, float z) {
        double[] top = stack.peek();
        top[3] *= x;
        top[4] *= y;
        top[5] *= z;
    }

    double[] top() { return stack.peek(); }
}
