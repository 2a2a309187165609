/*
 * Serves item requests from the inventories next to a provider tube, either for real or as a dry
 * run. request walks every side, skips banned positions and other tubes, and for each matching
 * slot takes either the whole stack or only the amount still needed. In a real run the taken items
 * enter the tube through acceptItem with the destination. In a simulation nothing moves: each
 * planned withdrawal is appended to the SimulationContext as a (position, slot, amount) loss, so
 * later simulated requests see the reduced counts.
 */
package click.vpzom.mods.tubelogistics.block

import click.vpzom.mods.tubelogistics.RequestConstraints
import click.vpzom.mods.tubelogistics.SimulationContext
import click.vpzom.mods.tubelogistics.TubeLogistics

import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2591

class ItemProviderTubeBlockEntity : RoutedItemTubeBlockEntity(type) {
  companion object {
    lateinit var type: class_2591<ItemProviderTubeBlockEntity>
  }

  // Takes matching items from the adjacent inventories, side by side and in slot order, and sends them to destination.
  // To simulate the request and collect information, SimulationContext must be given.
  fun request(
    request: class_1799,
    destination: class_2338,
    simulationContext: SimulationContext?,
    constraints: RequestConstraints,
  ): Pair<Int, SimulationContext?> {
    // Without a world nothing is provided and the given context comes back unchanged.
    val world = field_11863 ?: return Pair(0, simulationContext)

    var remaining = request.method_7947()
    var newSimulationContext = simulationContext

    outer@for(side in class_2350.values()) {
      val currentPos = field_11867.method_10093(side)
      if(constraints.bannedInventories.contains(currentPos)) continue

      // Losses this context already planned at this position; null in a real run, which makes
      // every slotLoss zero.
      val simulationOverrides = newSimulationContext?.newProviderLoss?.filter { it.first == currentPos }
      val currentInv = TubeLogistics.getInventoryAt(currentPos, world) ?: continue

      if (currentInv is AbstractItemTubeBlockEntity) continue

      val slotIndexes = TubeLogistics.getAvailableSlots(currentInv, side.method_10153())
      for (slot in slotIndexes) {
        val item = currentInv.method_5438(slot)
        if (TubeLogistics.itemsMatch(item, request)) {
          val slotLoss = simulationOverrides?.filter {
            it.second == slot
          }?.sumBy { it.third } ?: 0
          // Example: a slot of 20 with 15 already planned leaves 5 to offer.
          val itemRemaining = item.method_7947() - slotLoss

          if (itemRemaining <= remaining) {
            // The whole slot is taken.

            if(newSimulationContext != null) {
              newSimulationContext = newSimulationContext.withAddedProviderLoss(Triple(currentPos, slot, itemRemaining))
              remaining -= itemRemaining
              if(remaining <= 0) break@outer
            } else {
              val extractedItem = currentInv.method_5441(slot)

              if (extractedItem != item) {
                // The inventory handed out a different stack, so it is sent without a destination.
                acceptItem(side, extractedItem, null)
                // remaining is not reduced, so later slots still have to cover the full amount.
                continue
              }

              acceptItem(side, extractedItem, destination)

              remaining -= item.method_7947()

              if(remaining <= 0) break@outer
            }
          } else {
            if(newSimulationContext != null) {
              newSimulationContext = newSimulationContext.withAddedProviderLoss(Triple(currentPos, slot, remaining))
              remaining = 0
              break@outer
            } else {
              // Takes the needed amount out through the inventory and leaves the rest in the slot.
              val extractedItem = currentInv.method_5434(slot, remaining)

              if (TubeLogistics.itemsMatch(extractedItem, request)) {
                acceptItem(side, extractedItem, destination)
                remaining -= extractedItem.method_7947()

                if(remaining <= 0) break@outer
              } else {
                acceptItem(side, extractedItem, null)
              }
            }
          }
        }
      }
    }

    // Example: a request for 10 over slots of 4 and 20 takes all 4, then splits 6 from the second,
    // returning 10.
    return Pair(request.method_7947() - remaining, newSimulationContext)
  }
}
