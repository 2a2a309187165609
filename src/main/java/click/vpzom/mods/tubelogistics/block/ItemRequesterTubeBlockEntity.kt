/*
 * Keeps the inventories beside a requester tube stocked up to a target stack chosen in its screen.
 * Each server tick adds what the neighbouring inventories already hold to requestedCount, the
 * items asked for but not yet arrived, and asks the controller for the shortfall, capped by free
 * space. requestedCount rises by what the controller accepts and falls as matching items addressed
 * here pass through handleTransfer or are cancelled. statusFlags and requestedCount reach the
 * screen through a read-only property delegate, and the target and count persist in the tag.
 */
package click.vpzom.mods.tubelogistics.block

import click.vpzom.mods.tubelogistics.RequestConstraints
import click.vpzom.mods.tubelogistics.StatusFlags
import click.vpzom.mods.tubelogistics.TubeLogistics

import kotlin.math.max

import net.minecraft.class_1263
import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_1703
import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2588
import net.minecraft.class_2591
import net.minecraft.class_2680
import net.minecraft.class_3908
import net.minecraft.class_3913

// If the same item is requested multiple times, this could cause infighting between tubes, but
//  generally, you are expected to connect a request tube to only one location.
class ItemRequesterTubeBlockEntity : RoutedItemTubeBlockEntity(type), class_3908 {
  // Single-slot inventory holding the requested item, shown in the screen handler
  private val requestGhostInventory = object : class_1263 {
    // Clearing the ghost slot only forgets the target; requestedCount is kept.
    override fun method_5448() {
      requestStack = class_1799.field_8037
    }
    override fun method_5439() = 1
    override fun method_5442() = requestStack.method_7960()
    override fun method_5438(slot: Int) = requestStack
    // Applies method_7971 with amount to the target in place and never hands out an actual item.
    override fun method_5434(slot: Int, amount: Int): class_1799 {
      requestStack.method_7971(amount)
      return class_1799.field_8037
    }
    override fun method_5441(slot: Int): class_1799 {
      requestStack = class_1799.field_8037
      return class_1799.field_8037
    }
    // A null stack or a different item resets requestedCount to 0; a stack of the same item only
    // changes the target, so in-flight requests stay counted.
    override fun method_5447(slot: Int, stack: class_1799?) {
      if(stack == null || !TubeLogistics.itemsMatch(stack, requestStack)) requestedCount = 0
      requestStack = stack ?: class_1799.field_8037
    }
    // Marks the owning block entity, not this object, so the change is saved.
    override fun method_5431() = this@ItemRequesterTubeBlockEntity.method_5431()
    override fun method_5443(player: class_1657?) = true
  }

  /**
   * Read-only view for the screen: writes are ignored and unknown indexes read 0.
   */
  private val propertyDelegate = object : class_3913 {
    override fun method_17390(index: Int) = when(index) {
      FLAGS_PROP -> statusFlags
      REQUESTED_PROP -> requestedCount
      else -> 0
    }

    override fun method_17391(index: Int, value: Int) {}
    override fun method_17389() = PROPERTY_COUNT
  }

  companion object {
    lateinit var type: class_2591<ItemRequesterTubeBlockEntity>

    const val PROPERTY_COUNT = 2 // Flags, Requested Count

    // Indices into the property delegate
    const val FLAGS_PROP = 0
    const val REQUESTED_PROP = 1
  }

  private var requestStack = class_1799.field_8037
  /**
   * Items requested from the controller that have not yet arrived or been cancelled.
   */
  private var requestedCount = 0

  /**
   * Bit set of StatusFlags values, recomputed on every server tick.
   */
  private var statusFlags = 0

  override fun method_16896() {
    super.method_16896()

    // Client worlds sync from server
    if(field_11863!!.field_9236) return

    val controller = controller
    if(controller == null) {
      statusFlags = StatusFlags.MISSING_CONTROLLER
      return
    } else {
      statusFlags = 0
    }

    // Nothing to do when the in-flight count already covers the target; flags stay 0.
    if(requestedCount >= requestStack.method_7947()) return

    // Example: target 64 with 10 in flight gives 54; a matching stack of 20 with limit 64 leaves
    // 34 and adds 44 space, an empty slot adds 64 more, so 34 is requested.
    var remaining = requestStack.method_7947() - requestedCount
    var spaceFound = 0
    var foundAnySlots = false
    val myInventories = mutableSetOf<class_2338>()

    outer@for(side in class_2350.values()) {
      val curPos = field_11867.method_10093(side)

      val curInv = TubeLogistics.getInventoryAt(curPos, field_11863!!) ?: continue

      if(curInv is AbstractItemTubeBlockEntity) continue

      // Each visited non-tube neighbour is banned as a source for this request, so items are not
      // pulled from the inventories being filled.
      myInventories.add(curPos)

      val slots = TubeLogistics.getAvailableSlots(curInv, side.method_10153())
      for(s in slots) {
        foundAnySlots = true
        val stack = curInv.method_5438(s)
        if(TubeLogistics.itemsMatch(stack, requestStack)) {
          // Items already present count toward the target; once they cover it the scan stops.
          remaining -= stack.method_7947()
          spaceFound += stack.method_7914() - stack.method_7947()
          if(remaining <= 0) break@outer
        } else if(stack.method_7960()) {
          // Slots holding other items add no space.
          spaceFound += requestStack.method_7914()
        }
      }
    }

    // NO_SLOTS when no neighbour exposed any slot, otherwise NOT_ENOUGH_SPACE; the request still
    // goes ahead for what fits.
    if(remaining > spaceFound) {
      if(foundAnySlots) statusFlags = statusFlags or StatusFlags.NOT_ENOUGH_SPACE
      else statusFlags = statusFlags or StatusFlags.NO_SLOTS
    }

    val toRequest = kotlin.math.min(remaining, spaceFound)

    if(toRequest <= 0) return

    // The inventories this tube fills are excluded as sources
    val newRequest = requestStack.method_7972()
    newRequest.method_7939(toRequest)
    // The first value of the returned pair is the count the controller took on, added to
    // requestedCount below.
    val newlyRequested = controller.requestItems(newRequest, field_11867, null, RequestConstraints(myInventories)).first

    if(newlyRequested < toRequest) {
      statusFlags = statusFlags or StatusFlags.REQUEST_FAILED
    }

    requestedCount += newlyRequested
  }

  /**
   * Uses randomNonPipeInvRoute's result, or Ignore when it gives null.
   */
  override fun onRoutedHere(stack: class_1799): RoutedHereResult = randomNonPipeInvRoute(stack) ?: Ignore

  override fun handleTransfer(entry: TubeEntry): class_1799 {
    // Only entries addressed to this tube and matching the target reduce the in-flight count.
    if(entry.destination == field_11867 && TubeLogistics.itemsMatch(entry.stack, requestStack)) {
      requestedCount -= entry.stack.method_7947()
    }
    return super.handleTransfer(entry)
  }

  /**
   * If the request is cancelled because the destination cannot accept, or the like.
   */
  override fun cancelSupply(stack: class_1799) {
    super.cancelSupply(stack)
    if(TubeLogistics.itemsMatch(stack, requestStack)) {
      // Clamped at 0 so a cancellation larger than the counted amount leaves no negative count.
      requestedCount = max(requestedCount - stack.method_7947(), 0)
    }
  }

  /**
   * The screen edits the target through the ghost inventory and reads flags and count through the
   * property delegate.
   */
  override fun createMenu(syncId: Int, inv: class_1661, player: class_1657): class_1703
    = ItemRequesterTubeScreenHandler(syncId, inv, requestGhostInventory, propertyDelegate)

  override fun method_5476(): class_2561 {
    return class_2588(method_11010().method_26204().method_9539())
  }

  override fun method_11007(tag: class_2487): class_2487 {
    super.method_11007(tag)
    // RequestItem is written only for a non-empty target; loading treats its absence as an empty
    // target.
    if(!requestStack.method_7960()) tag.method_10566("RequestItem", TubeLogistics.bigStackToTag(requestStack))
    tag.method_10569("RequestedCount", requestedCount)
    return tag
  }

  override fun method_11014(state: class_2680, tag: class_2487) {
    super.method_11014(state, tag)
    requestStack =  if(tag.method_10545("RequestItem")) {
        TubeLogistics.bigStackFromTag(tag.method_10562("RequestItem"))
      } else {
        class_1799.field_8037
      }
    // Restoring RequestedCount keeps in-flight items counted after a reload.
    requestedCount = tag.method_10550("RequestedCount")
  }
}
