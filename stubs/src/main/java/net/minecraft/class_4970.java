// Stand-in for Minecraft's AbstractBlock (intermediary class_4970): the block callbacks the world runs.
package net.minecraft;

public abstract class class_4970 {
    /**
     * The settings are dropped here, while Minecraft's block reads its hardness and other values
     * from them.
     */
    public class_4970(class_2251 settings) {
    }

    public class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    public void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 block, class_2338 fromPos, boolean notify) {
    }

    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (method_26161() && !state.method_27852(newState.method_26204())) world.removeBlockEntity(pos);
    }

    public boolean method_9592(class_2680 state, class_1937 world, class_2338 pos, int type, int data) { return false; }

    public class_3908 method_17454(class_2680 state, class_1937 world, class_2338 pos) { return null; }

    public void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
    }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        return class_1269.field_5811;
    }

    public boolean method_26161() { return this instanceof class_2343; }

    public static class class_2251 {
        private float strength;
        private boolean opaque = true;
        private class_4973 solidBlock;

        private class_2251() {
        }

        public static class_2251 method_9637(class_3614 material) { return new class_2251(); }

        /**
         * One value is kept; Minecraft sets both hardness and blast resistance from it.
         */
        public class_2251 method_9632(float strength) {
            this.strength = strength;
            return this;
        }

        public class_2251 method_22488() {
            opaque = false;
            return this;
        }

        public class_2251 method_26236(class_4973 predicate) {
            solidBlock = predicate;
            return this;
        }
    }

    public interface class_4973 {
        boolean test(class_2680 state, class_1922 world, class_2338 pos);
    }
}
