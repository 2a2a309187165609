// Stand-in for Fabric API's BlockEntityClientSerializable: client and server share one world here, so sync() has no copy to send to.
package net.fabricmc.fabric.api.block.entity;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2586;

public interface BlockEntityClientSerializable {
    void fromClientTag(class_2487 tag);

    class_2487 toClientTag(class_2487 tag);

    default void sync() {
        class_1937 world = ((class_2586) this).method_10997();
        if (world == null || world.field_9236) throw new IllegalStateException("Cannot call sync() on the logical client!");
    }
}
