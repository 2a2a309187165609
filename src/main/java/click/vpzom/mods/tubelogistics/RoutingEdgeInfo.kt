/*
 * Immutable record of one directed edge: both endpoints, exit and entry directions, and length.
 */
package click.vpzom.mods.tubelogistics

import net.minecraft.class_2338
import net.minecraft.class_2350

class RoutingEdgeInfo(
    val src: class_2338,
    val outDir: class_2350,
    val inDir: class_2350,
    val dest: class_2338,
    val length: Int
)
