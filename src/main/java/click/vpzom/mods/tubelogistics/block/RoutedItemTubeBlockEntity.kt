/*
 * A tube that belongs to a routing network, linked to a RoutingControllerBlockEntity. When an
 * update is pending, method_16896 searches outward through plain tubes to find the routed tubes
 * this one reaches, hands those edges to the controller and passes the controller on to any
 * reached routed tube that has none. Stacks are routed by asking the controller for destinations
 * and next turns, and subclasses decide through onRoutedHere what happens when a stack arrives
 * here. Without a controller the tube is frozen and routes nothing. queueUpdateEdges sets the flag
 * that the next method_16896 call consumes.
 */
package click.vpzom.mods.tubelogistics.block

import click.vpzom.mods.tubelogistics.RoutingEdgeInfo
import click.vpzom.mods.tubelogistics.TubeLogistics

import java.util.ArrayDeque

import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2487
import net.minecraft.class_2591
import net.minecraft.class_2680

abstract class RoutedItemTubeBlockEntity(type: class_2591<*>) :
    AbstractItemTubeBlockEntity(type) {
    /**
     * Set by this tube's own search, or by another routed tube's search when it reaches this one
     * while this field is still null.
     */
    var controller: RoutingControllerBlockEntity? = null
    /**
     * Starts true, so the first method_16896 call runs the search.
     */
    private var shouldUpdateEdges = true
    /**
     * Saved and loaded under the "Priority" tag key.
     */
    var priority: Int = 0

    override fun method_16896() {
        super.method_16896()

        val world = field_11863!!

        if (shouldUpdateEdges) {
            shouldUpdateEdges = false

            val oldController = controller
            val foundEdges = ArrayList<RoutingEdgeInfo>()
            // Seeded with this tube's own position so the search never walks back through it.
            val discovered = mutableSetOf(
                field_11867
            )
            val queue = ArrayDeque<SearchQueueEntry>()

            // A controller for which method_11015 is true is not kept, so a new one can be picked
            // up from a neighbour.
            var newController: RoutingControllerBlockEntity? = if (oldController != null && !oldController.method_11015()) {
                controller
            } else {
                null
            }

            // An adjacent controller block is taken only if no controller was kept. Each adjacent
            // tube seeds the queue with length 1, and its direction serves as both srcDir and
            // lastDir.
            for (dir in class_2350.values()) {
                val currentPos = field_11867.method_10093(dir)
                val state = world.method_8320(currentPos)
                val block = state.method_26204()

                if (block == RoutingControllerBlock) {
                    if (newController == null) {
                        newController = world.method_8321(currentPos) as RoutingControllerBlockEntity
                    }
                } else if (block is AbstractItemTube) {
                    queue.add(SearchQueueEntry(dir, dir, currentPos, 1))
                    discovered.add(currentPos)
                }
            }

            // Breadth-first search through plain tubes until routed tubes are reached.
            entrySearch@ while (true) {
                val entry = queue.poll() ?: break
                val be = world.method_8321(entry.pos)
                // Positions whose block entity is not a tube entity are skipped without being
                // expanded.
                if (be !is AbstractItemTubeBlockEntity) continue@entrySearch

                if (be is RoutedItemTubeBlockEntity) {
                    // A neighbour's removed controller is not taken over either.
                    if (newController == null && be.controller?.method_11015() == false) {
                        newController = be.controller
                    }
                    // A routed tube that belongs to another controller gives no edge, but one with
                    // no controller still does. Either way the search never expands past a routed
                    // tube.
                    if (be.controller != null && be.controller != newController) continue@entrySearch

                    // Example: a routed tube reached through two plain tubes gives an edge of
                    // length 3, whose srcDir is the first step out of this tube.
                    foundEdges.add(RoutingEdgeInfo(field_11867, entry.srcDir, entry.lastDir, entry.pos, entry.length))
                    continue@entrySearch
                }

                for (it in class_2350.values()) {
                    val newPos = entry.pos.method_10093(it)
                    // A position is marked when it is queued, so it enters the queue at most once.
                    // Breadth-first order means its recorded length is the shortest tube path to
                    // it.
                    if (newPos in discovered) continue
                    val newState = world.method_8320(newPos)
                    val block = newState.method_26204()

                    if (block !is AbstractItemTube) continue

                    queue.add(
                        SearchQueueEntry(entry.srcDir, it, newPos, entry.length + 1)
                    )
                    discovered.add(newPos)
                }
            }

            // With no controller the found edges are thrown away and the tube is left without one,
            // so a removed controller is not kept.
            if (newController != null) {
                newController.setEdgesForNode(field_11867, foundEdges)
            }
            this.controller = newController

            // Routed tubes at edge ends that have no controller adopt this one and queue their own
            // search, so a controller spreads across the network one hop per call.
            for (it in foundEdges) {
                val dest = world.method_8321(it.dest) as? RoutedItemTubeBlockEntity ?: continue
                if (dest.controller == null) {
                    dest.controller = newController
                    dest.queueUpdateEdges()
                }
            }
        }
    }

    override fun method_11007(tag: class_2487): class_2487 {
        super.method_11007(tag)

        tag.method_10569("Priority", priority)

        return tag
    }

    override fun method_11014(state: class_2680, tag: class_2487) {
        super.method_11014(state, tag)

        priority = tag.method_10550("Priority")
    }

    override fun isFrozen(): Boolean {
        return controller == null
    }

    /**
     * Each result entry pairs a (direction, destination) target with an item count. A null target
     * means that many items are dropped.
     */
    override fun routeItems(
        srcDir: class_2350?,
        stack: class_1799,
        destination: class_2338?
    ): List<Pair<Pair<class_2350, class_2338>?, Int>> {
        val controller = controller

        if (controller != null) {
            // If destination is null, we must compute where to send it for ourselves.
            if (destination == null) {
                // The controller splits the stack into (destination, count) parts, and each part
                // is handled as a copy of the stack carrying that count.
                val newDests = controller.chooseDestinationForItems(stack)

                var remaining = stack.method_7947()

                val result = ArrayList<Pair<Pair<class_2350, class_2338>?, Int>>()

                for ((newDest, currentCount) in newDests) {
                    val currentStack = stack.method_7972()
                    currentStack.method_7939(currentCount)

                    remaining -= currentCount

                    // When a part is assigned to this tube, only a Continue result adds an entry
                    // here. The part then still goes through the next-turn lookup below.
                    if (newDest == field_11867) {
                        val res = onRoutedHere(currentStack)
                        if (res is Continue) {
                            result.add(Pair(Pair(res.direction, this.field_11867), currentCount))
                        }
                    }

                    // A part whose destination has no known next turn is left out, so its count
                    // appears nowhere in the result.
                    val dir = controller.getNextTurnForRoute(field_11867, newDest) ?: continue

                    result.add(Pair(Pair(dir, newDest), currentCount))
                }

                return result
            }

            // The item has arrived at the destination specified.
            if (destination == field_11867) {
                val result = onRoutedHere(stack)

                return when (result) {
                    // Ignore routes the whole stack again with no destination, so the controller
                    // picks new ones.
                    Ignore -> routeItems(srcDir, stack, null)
                    Drop -> listOf(Pair(null, stack.method_7947()))
                    is Continue -> listOf(Pair(Pair(result.direction, this.field_11867), stack.method_7947()))
                }
            }

            // Forward toward the destination; pick a new one if it can't be reached.
            val dir = controller.getNextTurnForRoute(field_11867, destination)
            // An unreachable destination is reported, and the stack is then routed afresh as if it
            // had none.
            if (dir == null) {
                reportCancellation(stack, destination)
                return routeItems(srcDir, stack, null)
            }

            return listOf(Pair(Pair(dir, destination), stack.method_7947()))
        }

        return emptyList()
    }

    /**
     * Connects only toward controller blocks or positions where getInventoryAt finds an inventory.
     * It returns false while there is no world.
     */
    override fun shouldConnect(pos: class_2338): Boolean {
        val world = field_11863 ?: return false

        val state = world.method_8320(pos)
        if (state.method_26204() !is RoutingControllerBlock && TubeLogistics.getInventoryAt(pos, world) == null) return false

        return true
    }

    fun queueUpdateEdges() {
        shouldUpdateEdges = true
    }

    /**
     * By default a stack that arrives here is dropped.
     */
    protected open fun onRoutedHere(stack: class_1799): RoutedHereResult = Drop

    /**
     * srcDir stays fixed as the search expands, lastDir is the step that reached pos, and length
     * counts the tubes from the origin.
     */
    data class SearchQueueEntry(val srcDir: class_2350, val lastDir: class_2350, val pos: class_2338, val length: Int)

    /**
     * Picks at random among neighbouring non-tube inventories that accept the stack from the
     * facing side. Returns null when there is no world or no neighbour qualifies.
     */
    protected fun randomNonPipeInvRoute(stack: class_1799): Continue? {
        val world = field_11863 ?: return null

        val dir = TubeLogistics.randomConditional(class_2350.values().asIterable()) {
            val inv = TubeLogistics.getInventoryAt(field_11867.method_10093(it), world)
            inv != null && inv !is AbstractItemTubeBlockEntity && TubeLogistics.invCanAccept(inv, it.method_10153(), stack)
        }
        dir ?: return null
        return Continue(dir)
    }
}
