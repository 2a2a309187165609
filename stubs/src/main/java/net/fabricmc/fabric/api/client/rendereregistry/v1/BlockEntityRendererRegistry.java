// Stand-in for Fabric API's BlockEntityRendererRegistry: remembers each type's renderer factory.
package net.fabricmc.fabric.api.client.rendereregistry.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_824;
import net.minecraft.class_827;

public interface BlockEntityRendererRegistry {
    /**
     * FACTORIES exists only in this stub; the Fabric interface exposes no map of registered
     * factories.
     */
    Map<class_2591<?>, Function<class_824, ?>> FACTORIES = new HashMap<>();
    BlockEntityRendererRegistry INSTANCE = new BlockEntityRendererRegistry() {
        @Override public <E extends class_2586> void register(class_2591<E> type, Function<class_824, class_827<E>> factory) {
            FACTORIES.put(type, factory);
        }
    };

    <E extends class_2586> void register(class_2591<E> type, Function<class_824, class_827<E>> factory);
}
