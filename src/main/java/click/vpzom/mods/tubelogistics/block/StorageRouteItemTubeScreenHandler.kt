/*
 * Screen handler for a storage route tube whose only synchronized value is priority, read from
 * index 0 of the property delegate. The full constructor takes a delegate, context and block
 * entity, while the client constructor supplies a one-slot class_3919 and a null block entity, so
 * be is set only where a caller passes one in.
 */
package click.vpzom.mods.tubelogistics.block

import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_1703
import net.minecraft.class_3913
import net.minecraft.class_3914
import net.minecraft.class_3917
import net.minecraft.class_3919

/**
 * Synchronized with Client:
 * - priority: Int [0]
 */
class StorageRouteItemTubeScreenHandler : class_1703 {

    companion object {
        /**
         * Must be assigned before any handler is built, because the constructor passes it to super
         * and reading it unset throws.
         */
        lateinit var type: class_3917<StorageRouteItemTubeScreenHandler>
    }

    private val propertyDelegate: class_3913

    val priority get() = propertyDelegate.method_17390(0)

    val context: class_3914

    val be: StorageRouteItemTubeBlockEntity?

    override fun method_7597(player: class_1657?): Boolean {
        return true
    }

    override fun method_7606(id: Int, value: Int) {
        super.method_7606(id, value)

        this.method_7623()
    }

    constructor(
        syncID: Int,
        playerInv: class_1661,
        propertyDelegate: class_3913,
        context: class_3914,
        be: StorageRouteItemTubeBlockEntity?,
    ) : super(type, syncID) {
        this.propertyDelegate = propertyDelegate
        this.context = context

        this.be = be

        this.method_17360(this.propertyDelegate)
    }

    // Constructor for Client
    constructor(
        syncID: Int, playerInv: class_1661
    ) : this(
        syncID,
        playerInv,
        class_3919(1),
        // dummy context and blockEntity, which should never be used by client
        class_3914.field_17304,
        null
    )
}
