/*
 * Each plain tube gets an ItemTubeBlockEntity, and placing the block or replacing it with a
 * different block starts broadcastUpdate from its position. That search runs only through blocks
 * that are AbstractItemTube. It stops at each RoutedItemTubeBlockEntity and calls queueUpdateEdges
 * there, so routed tubes learn when a plain-tube path between them changes.
 */
package click.vpzom.mods.tubelogistics.block

import java.util.ArrayDeque
import net.minecraft.class_1922
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2586
import net.minecraft.class_2680

object ItemTube : AbstractItemTube() {

    fun createBlockEntity(world: class_1922): ItemTubeBlockEntity =
        ItemTubeBlockEntity()

    override fun method_10123(world: class_1922): class_2586? =
        createBlockEntity(world)

    override fun method_9536(state: class_2680, world: class_1937, pos: class_2338, newState: class_2680, moved: Boolean) {
        super.method_9536(state, world, pos, newState, moved)

        // Replacing the block with the same block skips the search.
        if (state.method_27852(newState.method_26204())) return

        broadcastUpdate(world, pos)
    }

    override fun method_9615(
        state: class_2680?,
        world: class_1937,
        pos: class_2338,
        oldState: class_2680?,
        notify: Boolean
    ) {
        super.method_9615(state, world, pos, oldState, notify)
        broadcastUpdate(world, pos)
    }

    // Walks the connected plain tubes breadth-first and tells every routed tube reached to rebuild its edges.
    private fun broadcastUpdate(world: class_1937, pos: class_2338) {
        // The start position is marked first so the search never re-enters it.
        val discovered = mutableSetOf(pos)
        val q = ArrayDeque<RoutedItemTubeBlockEntity.SearchQueueEntry>()

        for (dir in class_2350.values()) {
            val currentPos = pos.method_10093(dir)
            val neighborState = world.method_8320(currentPos)
            val neighborBlock = neighborState.method_26204()

            if (neighborBlock is AbstractItemTube) {
                // Each seed keeps its own direction as the first component and starts at length 1;
                // deeper entries carry that first direction and add 1 per step.
                q.add(RoutedItemTubeBlockEntity.SearchQueueEntry(dir, dir, currentPos, 1))
                discovered.add(currentPos)
            }
        }

        while (true) {
            val (srcDir, _, currentPos, length) = q.poll() ?: break
            // A tube block without a matching block entity is skipped and not expanded.
            val be = world.method_8321(currentPos) as? AbstractItemTubeBlockEntity
            if (be == null) {
                continue
            }

            if (be is RoutedItemTubeBlockEntity) {
                be.queueUpdateEdges()
                // Routed tubes are ends of the search; expanding them would let a single update
                // cross past them.
                continue
            }

            for (dir in class_2350.values()) {
                val newPos = currentPos.method_10093(dir)

                if (discovered.contains(newPos)) {
                    continue
                }

                val neighborState = world.method_8320(newPos)
                val neighborBlock = neighborState.method_26204()

                if (neighborBlock is AbstractItemTube) {
                    q.add(RoutedItemTubeBlockEntity.SearchQueueEntry(
                        srcDir,
                        dir,
                        newPos,
                        length + 1))
                    // Marking a position when it is enqueued keeps it in the queue at most once.
                    discovered.add(newPos)
                }
            }
        }
    }
}
