/*
 * Base block for item tubes, with six boolean side properties that all start false and an item
 * form built from the block itself. A neighbour change does not recompute the sides here; it only
 * flags the tube's block entity, which recomputes them on a later tick. Replacing the tube with a
 * different block drops its contents first. Block events and the screen lookup are both passed to
 * the block entity at the position, and using the tube opens a screen only when that block entity
 * provides one.
 */
package click.vpzom.mods.tubelogistics.block

import click.vpzom.mods.tubelogistics.TubeLogistics

import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1657
import net.minecraft.class_1747
import net.minecraft.class_1792
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2343
import net.minecraft.class_2429
import net.minecraft.class_2464
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_3614
import net.minecraft.class_3908
import net.minecraft.class_3965
import net.minecraft.class_4970

abstract class AbstractItemTube :
    class_2429(
        0.2f,
        class_4970.class_2251
            .method_9637(class_3614.field_15953)
            .method_9632(3.0f)
            .method_22488()
            .method_26236 { _, _, _ -> false }
    ),
    class_2343
{
    override fun method_9604(state: class_2680) = class_2464.field_11458

	// Created once for each block instance and placed in TubeLogistics.GROUP; the item is built
	// from this block.
	val item: class_1747 = class_1747(this, class_1792.class_1793().method_7892(TubeLogistics.GROUP))

	override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
		super.method_9515(builder)

		// init sets exactly these six properties on the default state, so they must be added to
		// the builder here.
		builder.method_11667(
			class_2429.field_11332,
			class_2429.field_11331,
			class_2429.field_11328,
			class_2429.field_11335,
			class_2429.field_11327,
			class_2429.field_11330
		)
	}

    // Null world or pos ends the call after the superclass runs; otherwise the block entity is
    // only flagged, and its next server tick calls updateConnections.
    override fun method_9612(state: class_2680?, world: class_1937?, pos: class_2338?, block: class_2248?, fromPos: class_2338?, notify: Boolean) {
        super.method_9612(state, world, pos, block, fromPos, notify)

        if (world == null || pos == null) {
            return
        }

        // A block entity of any other type, or no block entity, is silently ignored.
        world.method_8321(pos)
	        ?.let { it as? AbstractItemTubeBlockEntity }
	        ?.queueUpdateNeighbors()
    }

    override fun method_9536(state: class_2680, world: class_1937, pos: class_2338, newState: class_2680, moved: Boolean) {
        // Contents drop only when the block itself changes; a new state of the same block, such as
        // updateConnections setting side properties, keeps them.
        if (!state.method_27852(newState.method_26204())) {
            val blockEntity = world.method_8321(pos)
            if (blockEntity is AbstractItemTubeBlockEntity) {
                blockEntity.dropContents()
            }
        }

        super.method_9536(state, world, pos, newState, moved)
    }

    override fun method_9592(state: class_2680?, world: class_1937, pos: class_2338?, type: Int, data: Int): Boolean {
        super.method_9592(state, world, pos, type, data)

        val blockEntity = world.method_8321(pos)
        // The superclass result is discarded; the block entity at pos decides, and with no block
        // entity the event reports false.
        return blockEntity?.method_11004(type, data) ?: false
    }

    override fun method_17454(state: class_2680?, world: class_1937, pos: class_2338?): class_3908? {
	    // Any block entity that implements class_3908 serves as the provider; otherwise null,
	    // which method_9534 turns into field_5811.
	    return world.method_8321(pos) as? class_3908
    }

    // Using a tube whose block entity has a screen opens that screen on the server.
    override fun method_9534(state: class_2680, world: class_1937, pos: class_2338, player: class_1657, hand: class_1268, hit: class_3965): class_1269 {
        val factory = method_17454(state, world, pos) ?: return class_1269.field_5811
        // Both sides return field_5812 once a provider exists, but only the side where field_9236
        // is false opens the screen.
        if (!world.field_9236) player.method_17355(factory)
        return class_1269.field_5812
    }

	init {
		// No side starts connected; updateConnections later sets each loaded side from
		// shouldConnect.
		method_9590(field_10647.method_11664()
			.method_11657(class_2429.field_11332, false)
			.method_11657(class_2429.field_11331, false)
			.method_11657(class_2429.field_11328, false)
			.method_11657(class_2429.field_11335, false)
			.method_11657(class_2429.field_11327, false)
			.method_11657(class_2429.field_11330, false))
	}
}
