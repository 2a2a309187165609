// Stand-in for Minecraft's MinecraftServer: one world, its players and the queue of tasks for the server thread.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

public class MinecraftServer implements Executor {
    public final class_1937 world = new class_1937(this);
    public final List<class_3222> players = new ArrayList<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    // Callers are treated as off-thread (network receivers), so the task waits for the next tick
    @Override public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, then sends each open screen's changed values, as a tick does. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        for (class_3222 player : players) {
            if (player.field_7512 != null) player.field_7512.method_7623();
        }
    }
}
