/*
 * Holds the items passing through one tube as a queue of TubeEntry records and moves them on each
 * tick. tryAcceptItem asks the subclass's routeItems how to split an incoming stack and queues one
 * entry per part. method_16896 advances every entry: on the side where field_9236 is false, it
 * spits out untargeted entries after 5 ticks and passes targeted ones to handleTransfer after
 * TRANSFER_TIME ticks, feeding refused parts back in. Failed requested deliveries reach the
 * destination tube through cancelSupply, and the queue is written to NBT for both saving and sync.
 */
package click.vpzom.mods.tubelogistics.block

import click.vpzom.mods.tubelogistics.TubeLogistics

import java.util.ArrayDeque

import net.fabricmc.fabric.api.block.entity.BlockEntityClientSerializable
import net.minecraft.class_1263
import net.minecraft.class_1264
import net.minecraft.class_1278
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2429
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2586
import net.minecraft.class_2591
import net.minecraft.class_2614
import net.minecraft.class_2680
import net.minecraft.class_3000

abstract class AbstractItemTubeBlockEntity(type: class_2591<*>?): class_2586(type), class_3000, class_1263, class_1278, BlockEntityClientSerializable {
    companion object {
        /**
         * Ticks a targeted entry spends in this tube before handleTransfer runs; untargeted
         * entries use a fixed 5 instead.
         */
        public const val TRANSFER_TIME = 10
    }

    /**
     * Shared by the tick loop, routing, serialization and dropContents; each entry carries its own
     * progress counter.
     */
    public var contents = ArrayDeque<TubeEntry>()

    /**
     * Starts true so the first server tick computes the side properties.
     */
    private var shouldUpdateNeighbors = true

    fun queueUpdateNeighbors() {
	    shouldUpdateNeighbors = true
    }

    private fun updateConnections() {
	    // The !! throws if there is no world; the flag is cleared before the sides are recomputed.
	    val world = field_11863!!
	    shouldUpdateNeighbors = false

        var newState = world.method_8320(field_11867)

	    for (dir in class_2350.values()) {
	        val targetPos = field_11867.method_10093(dir)
            // Sides whose neighbour position fails method_22340 keep whatever value the current
            // state already had.
            if (!world.method_22340(targetPos)) continue

		    val property = class_2429.field_11329[dir]
		    newState = newState.method_11657(property, shouldConnect(targetPos))
		}

	    // One write covers all six directions instead of one write per side.
	    world.method_8652(field_11867, newState, 2)
    }

    protected open fun shouldConnect(pos: class_2338): Boolean {

	    // With no world this returns false; otherwise any position where
	    // TubeLogistics.getInventoryAt finds an inventory counts as a connection.
	    return field_11863?.let { TubeLogistics.getInventoryAt(pos, it) } != null
    }

    // when true, the tube skips ticking and moves nothing
    protected open fun isFrozen() = false

    override fun method_16896() {
	    if (isFrozen()) return

        val world = field_11863 ?: return

	    var changedAny = false

        /**
         * (stack, srcDir)
         */
        val leftovers = mutableListOf<Pair<class_1799, class_2350>>()

	    // Progress rises for every entry on both sides, but only the side where field_9236 is
	    // false ever removes entries.
	    contents.removeIf {
            ++it.progress

            when {
                world.field_9236 -> false
                // Untargeted entries leave once progress reaches 5; for example, an entry synced
                // at progress 3 is spat out two ticks later.
                it.targetDir == null -> 5 <= it.progress && run {
                    spitItem(it.stack)
                    changedAny = true
                    true
                }
                TRANSFER_TIME <= it.progress -> {
                    val leftover = handleTransfer(it)
                    // Leftovers are collected rather than queued right away, because adding to
                    // contents would change the deque while removeIf is still iterating it.
                    if (!leftover.method_7960()) leftovers.add(Pair(leftover, it.targetDir!!))
                    changedAny = true
                    true
                }
                else -> false
            }
        }

        // A refused part re-enters as if it came from its old target side, now with no
        // destination; whatever still cannot be routed is spat out by acceptItem.
        leftovers.forEach { (stack, srcDir) -> acceptItem(srcDir, stack, null) }

        if (!world.field_9236) {
	        if (shouldUpdateNeighbors) updateConnections()

		    // This syncs only when an entry left the tube on this tick, not when progress alone
		    // changed; tryAcceptItem syncs new arrivals itself.
		    if (changedAny) sync()
		}
    }

    /**
     * Report to a destination that the supply it requested is no longer needed.
     */
    protected fun reportCancellation(stack: class_1799, destination: class_2338) {
	    // An empty leftover means everything was delivered, so nothing is cancelled.
	    if (stack.method_7960()) return

        val destBE = field_11863?.method_8321(destination)
        // Destinations that are not tubes receive no report.
        if (destBE is AbstractItemTubeBlockEntity)
            destBE.cancelSupply(stack)
    }

    /**
     * Returns what could not be delivered; an empty stack means the whole entry left this tube.
     */
    protected open fun handleTransfer(entry: TubeEntry): class_1799 {
	    val targetPos = field_11867.method_10093(entry.targetDir)
	    var leftover: class_1799

        // if the target is a tube, transfer there
        val targetBE = field_11863?.method_8321(targetPos)
        if (targetBE is AbstractItemTubeBlockEntity) {
	        // The receiving tube sees the item entering from the side opposite entry.targetDir,
	        // and only the refused part is reported as cancelled.
	        leftover = targetBE.tryAcceptItem(entry.targetDir?.method_10153(), entry.stack, entry.destination)

            if (entry.destination != null)
                reportCancellation(leftover, entry.destination)

	        return leftover
        }

        // otherwise, report that the delivery could not be made
        if (entry.destination != null && entry.destination != field_11867)
            reportCancellation(entry.stack, entry.destination)
        leftover = entry.stack

        // if it can be inserted into an inventory, do that
	    val targetInv = field_11863?.let { TubeLogistics.getInventoryAt(targetPos, it) }
        targetInv?.let {
            // With no inventory there, the full stack comes back as leftover and the tick reroutes
            // it.
            leftover = class_2614.method_11260(null, targetInv, leftover, entry.targetDir?.method_10153())
        }

	    return leftover
    }

    /**
     * Called on a destination tube by reportCancellation; does nothing in this class.
     */
    open fun cancelSupply(stack: class_1799) {

    }

    override fun method_5448() {
	    // Empties the queue without dropping anything, unlike dropContents.
	    contents.clear()
    }

    override fun method_5439(): Int {
        // One slot per direction plus one extra slot, whose index equals class_2350.values().size,
        // for insertion from no side.
        return class_2350.values().size + 1
    }

    override fun method_5442(): Boolean {
	    return contents.isEmpty()
    }

    override fun method_5438(slot: Int): class_1799 {
	    // Every slot reads as empty and nothing can be removed, because items exist only as
	    // entries in contents.
	    return class_1799.field_8037
    }

    override fun method_5434(slot: Int, amount: Int): class_1799 {
	    return class_1799.field_8037
    }

    override fun method_5441(slot: Int): class_1799 {
	    return class_1799.field_8037
    }

    override fun method_5447(slot: Int, stack: class_1799?) {
	    if (stack == null) return

	    // For an index past the last direction, such as the extra slot, getOrElse gives null,
	    // meaning no source side.
	    val srcDir = class_2350.values().getOrElse(slot, { null })

        // Insertion goes through acceptItem, so any part that cannot be routed is spat out
        // immediately.
        acceptItem(srcDir, stack, null)
    }

    fun tryAcceptItem(srcDir: class_2350?, stack: class_1799, destination: class_2338?): class_1799 {
	    // Example: if a stack of 10 is routed as a part of 4 toward one target and an untargeted
	    // part of 3, two entries are queued and a copy of 3 is returned.
	    val routing = routeItems(srcDir, stack, destination)

	    var count = stack.method_7947()

	    routing.forEach {
		    count -= it.second

            val part = stack.method_7972()
            part.method_7939(it.second)

            // A null routing key means the part has neither a target direction nor a destination.
            val (targetDir, destination) = it.first ?: Pair(null, null)

		    this.contents.add(TubeEntry(part, srcDir, targetDir, destination))
	    }

        if (routing.isNotEmpty()) {
            sync()
        }

        // Because the check is count <= 0, routing more than the stack holds still returns empty;
        // the caller's stack is only read and copied.
        return if (count <= 0) class_1799.field_8037 else stack.method_7972().apply { method_7939(count) }
    }

    /**
     * Accept an item from a direction, and attempt to route it.
     *
     * If it cannot be routed, then spit it out immediately
     */
    fun acceptItem(srcDir: class_2350?, stack: class_1799, destination: class_2338?) {
        val leftover = tryAcceptItem(srcDir, stack, destination)

        if (!leftover.method_7960())
            spitItem(leftover)
    }

    protected fun spitItem(stack: class_1799) {
	    val world = field_11863
	    val pos = field_11867

	    // Drops the stack at the centre of the tube block.
	    class_1264.method_5449(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack)
    }

    /**
     * Router
     *
     * Attempt to route some item stack, entering from a particular source and headed for a specific destination.
     * Returns the (target direction, destination) and the count for each routed part of the stack.
     *
     * A part without a target is spat out when it reaches the center of the tube.
     * Any count that is not routed is handed back to the caller as leftover.
     */
    abstract fun routeItems(srcDir: class_2350?, stack: class_1799, destination: class_2338?) : List<Pair<Pair<class_2350?, class_2338?>?, Int>>

    override fun method_5443(player: class_1657?): Boolean {
	    return false
    }

    override fun method_5494(side: class_2350?): IntArray {
        // Each side exposes only its own slot, so a null side gets the extra slot.
        return intArrayOf(side?.method_10146() ?: class_2350.values().size)
    }

    override fun method_5492(slot: Int, stack: class_1799?, dir: class_2350?): Boolean {
	    // A stack may enter only the slot that method_5494 gives for that same side.
	    return if (dir == null) slot == class_2350.values().size else slot == dir.method_10146()
    }

    override fun method_5493(slot: Int, stack: class_1799?, dir: class_2350?): Boolean {
	    // Nothing can be extracted through any side.
	    return false
    }

	override fun method_11014(state: class_2680, tag: class_2487) {
		super.method_11014(state, tag)

		// Saving and sync share one format: loading reuses fromClientTag, and saving adds
		// toClientTag's list to the superclass tag.
		fromClientTag(tag)
	}

	override fun method_11007(tag: class_2487): class_2487 {
		return toClientTag(super.method_11007(tag))
	}

    /**
     * Deserialize from NBT
     */
    override fun fromClientTag(tag: class_2487) {
		// Replaces the current queue rather than merging with it.
		contents.clear()

	    val list = tag.method_10554("Contents", 10)
	    list.forEach {
		    it as class_2487

			val stack = class_1799.method_7915(it.method_10562("Stack"))
		    // A missing key restores a null field; directions are read back as indices into
		    // class_2350.values().
		    contents.add(TubeEntry(
	            stack,
		        if (it.method_10545("SrcDir")) class_2350.values()[it.method_10571("SrcDir").toInt()] else null,
		        if (it.method_10545("TargetDir")) class_2350.values()[it.method_10571("TargetDir").toInt()] else null,
			    if (it.method_10545("Destination")) class_2338.method_10092(it.method_10537("Destination")) else null,
		        it.method_10571("Progress").toInt()))
	    }
    }

    /**
     * Serialize to NBT
     */
    override fun toClientTag(tag: class_2487): class_2487 {
	    val list = class_2499()
	    contents.forEach {
		    val entry = class_2487()
		    entry.method_10566("Stack", it.stack.method_7953(class_2487()))
		    // Optional fields are written only when set, so fromClientTag can tell null from
		    // present by the key alone.
		    if (it.srcDir != null)
			    entry.method_10567("SrcDir", it.srcDir.method_10146().toByte())
		    if (it.targetDir != null)
			    entry.method_10567("TargetDir", it.targetDir.method_10146().toByte())
		    if (it.destination != null)
			    entry.method_10544("Destination", it.destination.method_10063())
		    // Progress is stored as a byte.
		    entry.method_10567("Progress", it.progress.toByte())
		    list.add(entry)
	    }
	    tag.method_10566("Contents", list)

        return tag
    }

    /**
     * Drops every item held in the tube at its position.
     */
    open fun dropContents() {
	    // Every entry is reported to its destination, if it has one, and then dropped; contents
	    // itself is left in place.
	    contents.forEach {
		    if (it.destination != null)
			    // report cancellation to the destination, if any
			    reportCancellation(it.stack, it.destination)

		    val world = field_11863
		    val pos = field_11867

		    class_1264.method_5449(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, it.stack)
	    }
    }
}
