/*
 * Holds the class_2338 values a request must not use; empty by default.
 */
package click.vpzom.mods.tubelogistics

import net.minecraft.class_2338

class RequestConstraints(
    val bannedInventories: Set<class_2338> = setOf()
)
