/*
 * Renders the stacks held in an item tube block entity. Each stack is placed at a point that moves
 * from the side it entered toward the centre during the first half of its transfer, and from the
 * centre toward its exit side during the second half.
 */
package click.vpzom.mods.tubelogistics.client

import click.vpzom.mods.tubelogistics.block.AbstractItemTubeBlockEntity
import net.minecraft.class_2350
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_809
import net.minecraft.class_824
import net.minecraft.class_827

class ItemTubeBlockEntityRenderer<T : AbstractItemTubeBlockEntity>(
    dispatcher: class_824?
) : class_827<T>(dispatcher) {

    override fun method_3569(
        entity: T, tickDelta: Float, matrices: class_4587,
        vertexConsumers: class_4597, light: Int, overlay: Int
    ) {
        val client = class_310.method_1551()
        val itemRenderer = client.method_1480()

        matrices.method_22903()
        matrices.method_22904(0.5, 0.375, 0.5)

        for (entry in entity.contents) {
            matrices.method_22903()

            // Progress 3 gives 0.3, so the stack sits 0.2 toward srcDir; progress 8 gives 0.8, so
            // 0.3 toward the exit side.
            val prog = entry.progress.toFloat() / AbstractItemTubeBlockEntity.TRANSFER_TIME

            if (prog < 0.5f) {
                // With no srcDir the stack stays at the centre until halfway.
                if (entry.srcDir != null) {
                    val change = entry.srcDir.method_23955()
                    change.method_4942(0.5f - prog)
                    matrices.method_22904(change.method_4943().toDouble(), change.method_4945().toDouble(), change.method_4947().toDouble())
                }
            } else {
                var targetDir = entry.targetDir
                // The exit side falls back to srcDir's method_10153, then to field_11036 when
                // there is no source either.
                if (targetDir == null) targetDir = entry.srcDir?.method_10153()
                if (targetDir == null) targetDir = class_2350.field_11036

                val change = targetDir.method_23955()
                change.method_4942(prog - 0.5f)
                matrices.method_22904(change.method_4943().toDouble(), change.method_4945().toDouble(), change.method_4947().toDouble())
            }

            // Scaling after the translation leaves the offsets at full size and only shrinks the
            // item.
            matrices.method_22905(0.5f, 0.5f, 0.5f)

            itemRenderer.method_23178(entry.stack, class_809.class_811.field_4318, light, overlay, matrices, vertexConsumers)
            matrices.method_22909()
        }

        matrices.method_22909()
    }
}
