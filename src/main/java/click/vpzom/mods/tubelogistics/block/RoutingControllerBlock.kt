/*
 * Defines the routing controller block as a single object, together with its item. It creates a
 * RoutingControllerBlockEntity for each placed block, and when the block is placed through
 * method_9615 it calls broadcastSelf on that new entity. method_9604 gives the block the
 * field_11458 render type.
 */
package click.vpzom.mods.tubelogistics.block

import click.vpzom.mods.tubelogistics.TubeLogistics

import net.minecraft.class_1747
import net.minecraft.class_1792
import net.minecraft.class_1922
import net.minecraft.class_1937
import net.minecraft.class_2237
import net.minecraft.class_2338
import net.minecraft.class_2464
import net.minecraft.class_2586
import net.minecraft.class_2680
import net.minecraft.class_3614
import net.minecraft.class_4970

object RoutingControllerBlock : class_2237(
    class_4970.class_2251.method_9637(class_3614.field_15953).method_9632(5.0f)
) {
    val item: class_1747 = class_1747(this, class_1792.class_1793().method_7892(TubeLogistics.GROUP))

    override fun method_10123(world: class_1922?): class_2586 {
        return RoutingControllerBlockEntity()
    }

    override fun method_9615(state: class_2680?, world: class_1937, pos: class_2338, oldState: class_2680?, notify: Boolean) {
        super.method_9615(state, world, pos, oldState, notify)
        // The cast relies on method_10123 having created the controller entity at this position.
        val blockEntity = world.method_8321(pos) as RoutingControllerBlockEntity
        blockEntity.broadcastSelf()
    }

    override fun method_9604(state: class_2680?): class_2464 = class_2464.field_11458
}
