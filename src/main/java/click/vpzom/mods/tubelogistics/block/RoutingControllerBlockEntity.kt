/*
 * Keeps a graph of routed tube positions and the edges between them, and answers routing and
 * item-supply queries against it. setEdgesForNode files each edge under the reporting node and
 * under its dest, so getNeighbors can walk an edge from either end. getNextTurnForRoute runs a
 * shortest-path search over that graph and returns only the first direction to leave the source.
 * chooseDestinationForItems, requestItems and getAllItems scan the graph's node positions and look
 * up the world's block entity there to find processing, storage or provider tubes. broadcastSelf
 * claims adjacent routed tubes that have no controller and asks each to queue an edge update.
 */
package click.vpzom.mods.tubelogistics.block

import click.vpzom.mods.tubelogistics.RequestConstraints
import click.vpzom.mods.tubelogistics.RoutingEdgeInfo
import click.vpzom.mods.tubelogistics.SimulationContext
import click.vpzom.mods.tubelogistics.TubeLogistics
import com.google.common.collect.ArrayListMultimap
import java.util.PriorityQueue
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2586
import net.minecraft.class_2591

class RoutingControllerBlockEntity : class_2586(type) {
    /**
     * Maps a node position to every edge touching it; one edge is listed under both of its
     * endpoints.
     */
    private var edgeMap = ArrayListMultimap.create<class_2338, RoutingEdgeInfo>()

    /**
     * Removes the node's own entries, then removes each of those edges from the list of whichever
     * endpoint is not this node, so no half-linked edge survives.
     */
    private fun clearEdgesForNode(node: class_2338) {
        val list = edgeMap.removeAll(node)
        for (edge in list) {
            edgeMap.remove(if (edge.src == node) edge.dest else edge.src, edge)
        }
    }

    /**
     * Clearing first drops edges the node no longer reports, on both sides; each new edge is then
     * filed under this node and under edge.dest.
     */
    fun setEdgesForNode(node: class_2338, edges: Iterable<RoutingEdgeInfo>) {
        clearEdgesForNode(node)
        for (edge in edges) {
            edgeMap.put(node, edge)
            edgeMap.put(edge.dest, edge)
        }
    }

    /**
     * Offers the stack to processing tubes in turn, each getting only what is still left: with 64
     * items, if the first takes 40 the next is offered 24. Whatever remains goes to the accepting
     * storage tube with the highest priority; if there is none, the leftover is absent from the
     * result, so the counts can sum to less than the stack.
     */
    fun chooseDestinationForItems(stack: class_1799) : List<Pair<class_2338, Int>> {
        val result = mutableListOf<Pair<class_2338, Int>>()
        var remaining = stack.method_7947()
        for (nodePos in edgeMap.keySet()) {
            val be = field_11863?.method_8321(nodePos)
            if (be !is ProcessingRouteItemTubeBlockEntity) continue
            // A fresh copy per tube leaves the caller's stack untouched and carries only the
            // remaining count.
            val currentStack = stack.method_7972()
            currentStack.method_7939(remaining)
            val currentResult = be.tryProcessOutput(currentStack)
            result.addAll(currentResult)
            currentResult.forEach { 
                remaining -= it.second
            }
            if (remaining <= 0) {
                break
            }
        }
        //select destination for rest
        val restDest = edgeMap.keys().mapNotNull {
            val be = field_11863?.method_8321(it)
            if (be !is StorageRouteItemTubeBlockEntity) return@mapNotNull null
            if (!be.canAccept(stack)) return@mapNotNull null
            be
        }.maxByOrNull { it.priority }?.method_11016()
        if (restDest != null && remaining > 0) {
            result.add(Pair(restDest, remaining))
        }
        return result
    }

    /**
     * Returns null when dest is unreachable, and also when dest equals src, because a hit needs a
     * predecessor entry.
     */
    fun getNextTurnForRoute(src: class_2338, dest: class_2338): class_2350? {
        //modified dijkstra
        val distMap = mutableMapOf<class_2338, Int>()
        val queue = PriorityQueue<WeightedNode<class_2338>>()
        val prevMap = mutableMapOf<class_2338, Pair<class_2338, class_2350>>()
        edgeMap.keys().forEach {
            distMap[it] = Int.MAX_VALUE
        }
        queue.add(WeightedNode(src, 0))
        distMap[src] = 0

        while (true) {
            // Entries are never removed on improvement, so a node can be polled more than once; an
            // empty queue means the search failed.
            val node = queue.poll() ?: return null
            if (node.value == dest && prevMap.containsKey(node.value)) {
                //construct path
                var backtrackCurrent = node.value
                var backtrackCurrentDir: class_2350? = null
                while (true) {
                    val prev = prevMap[backtrackCurrent]
                    if (prev == null) {
                        return backtrackCurrentDir!!
                    } else {
                        backtrackCurrent = prev.first
                        backtrackCurrentDir = prev.second
                    }
                }
            }
            getNeighbors(node.value).forEach {
                val neighbor = it.key
                // Every neighbor is a key of edgeMap, so it already has a distance entry from the
                // initialisation above.
                val alt = distMap[node.value]!! + it.value.dist
                if (alt < distMap[neighbor]!!) {
                    distMap[neighbor] = alt
                    prevMap[neighbor] = Pair(node.value, it.value.outDir)
                    queue.add(WeightedNode(neighbor, alt))
                }
            }
        }
    }

    /**
     * Needs a world to be set; tubes that already have a controller are left alone.
     */
    fun broadcastSelf() {
        val world = field_11863!!
        for (side in class_2350.values()) {
            val currentPos = this.field_11867.method_10093(side)
            val be = world.method_8321(currentPos)
            if (be !is RoutedItemTubeBlockEntity) continue
            if (be.controller != null) continue
            be.controller = this
            be.queueUpdateEdges()
        }
    }

    private class NeighborExtra(val dist: Int, val outDir: class_2350)
    private class WeightedNode<T>(val value: T, val weight: Int): Comparable<WeightedNode<T>> {
        override fun compareTo(other: WeightedNode<T>): Int {
            // Sorts lighter weights first, so the priority queue polls the shortest known
            // distance.
            return weight - other.weight
        }

    }

    /**
     * Traversing an edge forward uses its outDir; traversing it from its dest back to its src uses
     * the opposite of inDir. With parallel edges to one neighbor, the shortest is kept and ties
     * keep the first seen.
     */
    private fun getNeighbors(src: class_2338): Map<class_2338, NeighborExtra> {
        val result = mutableMapOf<class_2338, NeighborExtra>()
        val list = edgeMap.get(src)
        for (edge in list) {
            val (dest, outDir) = if (edge.src == src) {
                Pair(edge.dest, edge.outDir)
            } else {
                Pair(edge.src, edge.inDir.method_10153())
            }
            if (result.containsKey(dest) && result[dest]!!.dist <= edge.length) {
                continue
            }
            result[dest] = NeighborExtra(edge.length, outDir)
        }
        return result
    }

    /**
     * Fills the request in three stages: pending processing outputs in the simulation context,
     * then provider tubes, then processing tubes. It returns how much was covered plus the updated
     * context. For 10 items, 3 from the context, 5 from providers and 2 from processing return 10;
     * if processing gave nothing, 8 is returned.
     */
    fun requestItems(newRequest: class_1799, destination: class_2338, simulationContext: SimulationContext?, 
                     constraints: RequestConstraints = RequestConstraints()): Pair<Int, SimulationContext?> {
        val remaining = newRequest.method_7972()
        var newSimulationContext = simulationContext
        //select first process if available and matches the request
        if (newSimulationContext != null) {
            val result = newSimulationContext
                .tryWithUsedNewRemainingProcessingOutput(newRequest)
            // result.first is the amount the context covered, taken off what is still needed.
            remaining.method_7939(remaining.method_7947() - result.first)
            newSimulationContext = result.second
            if (remaining.method_7960()) {
                return Pair(newRequest.method_7947(), newSimulationContext)
            }
        }
        val sources = edgeMap.keys().mapNotNull { 
            val be = field_11863?.method_8321(it)
            if (be == null) {
                println("no block entity at $it for world $field_11863")
            }
            be as? ItemProviderTubeBlockEntity
        }
        for (src in sources) {
            val result = src.request(remaining, destination, newSimulationContext, constraints)
            remaining.method_7939(remaining.method_7947() - result.first)
            newSimulationContext = result.second
            // Only while simulating, the amount this source supplies is recorded as incoming to
            // the destination.
            if (newSimulationContext != null) {
                val newStack = newRequest.method_7972()
                newStack.method_7939(result.first)
                newSimulationContext = newSimulationContext
                    .withAddedIncoming(Pair(newStack, destination))
            }
            if (remaining.method_7947() <= 0) {
                return Pair(newRequest.method_7947(), newSimulationContext)
            }
        }
        if (remaining.method_7947() > 0) {
            //now use all processing non-crafters
            for (nodePos in edgeMap.keys()) {
                val be = field_11863?.method_8321(nodePos)
                if (be !is ProcessingRouteItemTubeBlockEntity) continue
                val result = be.request(remaining, destination, newSimulationContext)
                remaining.method_7939(remaining.method_7947() - result.first)
                newSimulationContext = result.second
                if (remaining.method_7947() <= 0) {
                    return Pair(newRequest.method_7947(), newSimulationContext)
                }
            }
        }
        // A partial fill reports only the amount actually covered.
        return Pair(newRequest.method_7947() - remaining.method_7947(), newSimulationContext)
    }

    /**
     * Merges stock into one entry per matching item, grouped by item so only same-item stacks are
     * compared. Processing tubes add their outputs with count 0, so an item that can only be
     * produced is listed without adding to the stock.
     */
    fun getAllItems(): List<Pair<class_1799, Int>> {
        val map = mutableMapOf<class_1792, MutableList<Pair<class_1799, Int>>>()
        val addStack = { stack: class_1799, isOnlySpecial: Boolean ->
            //add to result map
            val count = if (isOnlySpecial) 0 else stack.method_7947()
            val list = map.computeIfAbsent(stack.method_7909()) { mutableListOf() }
            var handled = false
            for (i in list.indices) {
                val target = list[i]
                if (TubeLogistics.itemsMatch(target.first, stack)) {
                    list[i] = Pair(target.first, target.second + count)
                    handled = true
                    break
                }
            }
            if (!handled) {
                list.add(Pair(stack, count))
            }
        }

        for (nodePos in edgeMap.keySet()) {
            val be = field_11863?.method_8321(nodePos)
            if (be is ItemProviderTubeBlockEntity) {
                for (side in class_2350.values()) {
                    val currentPos = nodePos.method_10093(side)
                    // Reads inventories adjacent to provider tubes; other tubes are skipped so
                    // items in transit are not counted.
                    val inv = TubeLogistics.getInventoryAt(currentPos, field_11863!!) ?: continue
                    if (inv is AbstractItemTubeBlockEntity) {
                        //ignore items in tubes
                        continue
                    }
                    // Slots are those reachable from the face that points back at the provider
                    // tube.
                    val slots = TubeLogistics.getAvailableSlots(inv, side.method_10153())
                    for (slot in slots) {
                        val stack = inv.method_5438(slot)
                        if (stack.method_7960()) continue
                        addStack(stack, false)
                    }
                }
            } else if (be is ProcessingRouteItemTubeBlockEntity) {
                for (item in be.getSpecOutput()) {
                    val stack = item.method_7972()
                    addStack(stack, true)
                }
            }
        }
        //flatten map to list
        return ArrayList<Pair<class_1799, Int>>().also { list ->
            for (entry in map) {
                list.addAll(entry.value)
            }
        }
    }

    companion object {
        /**
         * Must be assigned before any instance is built, since the constructor passes it to the
         * superclass.
         */
        lateinit var type: class_2591<RoutingControllerBlockEntity>
    }
}
