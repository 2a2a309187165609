/*
 * Holds ingredient and output item stacks and round-trips both lists through a compound tag,
 * storing each stack as its own compound in the original order.
 */
package click.vpzom.mods.tubelogistics.block

import net.minecraft.class_1799
import net.minecraft.class_2487
import net.minecraft.class_2499

class ProcessingSpec(val ingredients: List<class_1799>, val outputs: List<class_1799>) {
    // 10 is the NBT type id of compound tags
    constructor(tag: class_2487) : this(
            tag.method_10554("Ingredients", 10).map {
                class_1799.method_7915(it as class_2487)
            },
            tag.method_10554("Outputs", 10).map {
                class_1799.method_7915(it as class_2487)
            }
    )

    fun toTag() = class_2487().apply {
        method_10566(
                "Ingredients",
                ingredients.fold(class_2499()) { tag, it -> tag.add(it.method_7953(class_2487())); tag }
        )
        method_10566(
                "Outputs",
                outputs.fold(class_2499()) { tag, it -> tag.add(it.method_7953(class_2487())); tag }
        )
    }
}
