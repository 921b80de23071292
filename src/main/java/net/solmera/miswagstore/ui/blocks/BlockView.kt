/*
 * Provides a BaseBlock subclass whose bind does nothing, so binding any block, position or
 * listener leaves the view unchanged and never calls the action callback.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.util.AttributeSet
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.ui.base.BaseBlock

class BlockView(context: Context, attributeSet: AttributeSet? = null) :
    BaseBlock(context, attributeSet) {


    override fun bind(block: Block, position: Int, actionClickListener: (Action) -> Unit) {

    }
}
