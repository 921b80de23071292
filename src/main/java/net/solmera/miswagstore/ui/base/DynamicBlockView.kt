/*
 * Abstract alias of RecyclerViewBlockView that passes the same context, block type and properties
 * through unchanged.
 */
package net.solmera.miswagstore.ui.base

import android.content.Context
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties
import net.solmera.miswagstore.ui.blocks.BlocksEnum

abstract class DynamicBlockView(context: Context,blockType: BlocksEnum,properties: BaseProperties?) :
        RecyclerViewBlockView(context,blockType,properties)
