// Stand-in for Minecraft's MinecraftClient (intermediary class_310): a hidden GLFW window with a current GL context, the player, the open screen and the queue of tasks for the client thread.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

public class class_310 implements Executor {
    private static class_310 instance;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public class_746 field_1724;
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    private final class_1060 textureManager = new class_1060();
    private final class_918 itemRenderer = new class_918();

    private class_310() {
        if (!GLFW.glfwInit()) throw new IllegalStateException("Unable to initialize GLFW (no display?)");
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        long window = GLFW.glfwCreateWindow(854, 480, "Minecraft", 0, 0);
        if (window == 0) throw new IllegalStateException("Unable to create the window");
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
    }

    public static synchronized class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    // Callers are treated as off-thread (network receivers), so the task waits for the next tick
    @Override public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks queued on a started client, as its tick does. */
    static void runTasks() {
        if (instance == null) return;
        Runnable task;
        while ((task = instance.tasks.poll()) != null) task.run();
    }

    public class_918 method_1480() { return itemRenderer; }

    public class_1060 method_1531() { return textureManager; }

    /** Makes the client's player the one the server knows as player, as joining a world does. */
    public class_746 join(class_3222 player) {
        if (field_1724 == null || field_1724.serverPlayer != player) field_1724 = new class_746(player);
        return field_1724;
    }

    // Screens are laid out at the scaled size of the 854x480 window
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, 427, 240);
    }
}
