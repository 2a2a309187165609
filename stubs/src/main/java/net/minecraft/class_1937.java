// Stand-in for Minecraft's World (intermediary class_1937): block states, block entities, drops and the tick.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

public class class_1937 implements class_1922 {
    public final boolean field_9236;
    private final MinecraftServer server;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    /** Stacks dropped into the world (ItemScatterer), with where they fell. */
    public final List<Dropped> dropped = new ArrayList<>();

    public class_1937(MinecraftServer server) {
        this.field_9236 = false;
        this.server = server;
    }

    /**
     * Positions outside the build height give air here, whereas the game answers void air.
     */
    @Override public class_2680 method_8320(class_2338 pos) {
        class_2680 state = states.get(pos);
        return state == null ? class_2246.field_10124.method_9564() : state;
    }

    // Creates a missing block entity on demand, as the game's IMMEDIATE lookup does
    @Override public class_2586 method_8321(class_2338 pos) {
        if (pos == null) return null;
        class_2586 be = blockEntities.get(pos);
        if (be == null) {
            class_2248 block = method_8320(pos).method_26204();
            if (block instanceof class_2343) {
                be = ((class_2343) block).method_10123(this);
                if (be != null) {
                    be.method_11009(this, pos);
                    blockEntities.put(pos, be);
                }
            }
        }
        return be;
    }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = method_8320(pos);
        if (old.equals(state)) return false;
        if (state.method_27852(class_2246.field_10124)) states.remove(pos);
        else states.put(pos, state);

        if (!field_9236) old.method_26204().method_9536(old, this, pos, state, false);
        method_8321(pos);
        if (!field_9236) state.method_26204().method_9615(state, this, pos, old, false);

        // Only flag bit 1 takes effect here; the game's other bits, such as 2 for sending the
        // change to clients, are ignored.
        if ((flags & 1) != 0) {
            for (class_2350 dir : class_2350.values()) {
                class_2338 neighbor = pos.method_10093(dir);
                class_2680 neighborState = method_8320(neighbor);
                neighborState.method_26204().method_9612(neighborState, this, neighbor, state.method_26204(), pos, false);
            }
        }
        return true;
    }

    /**
     * Every position counts as loaded here, unlike the game, which checks its chunks.
     */
    public boolean method_22340(class_2338 pos) { return true; }

    void removeBlockEntity(class_2338 pos) {
        class_2586 be = blockEntities.remove(pos);
        if (be != null) be.method_11012();
    }

    /** One game tick: every ticking block entity, the server's queued tasks and open screens, then the client's tasks. */
    public void tick() {
        for (class_2586 be : new ArrayList<>(blockEntities.values())) {
            if (be instanceof class_3000 && !be.method_11015()) ((class_3000) be).method_16896();
        }
        if (server != null) server.runTasks();
        class_310.runTasks();
    }

    public static class Dropped {
        public final double x, y, z;
        public final class_1799 stack;

        Dropped(double x, double y, double z, class_1799 stack) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.stack = stack;
        }
    }
}
