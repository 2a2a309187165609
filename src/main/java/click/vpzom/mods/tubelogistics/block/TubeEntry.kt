package click.vpzom.mods.tubelogistics.block

import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_2350

/**
 * The renderer divides progress by TRANSFER_TIME (10), so at 5 the stack is drawn at the tube centre.
 */
class TubeEntry(
    val stack: class_1799,
    val srcDir: class_2350?,
    val targetDir: class_2350?,
    val destination: class_2338?,
    var progress: Int = 0,
)
