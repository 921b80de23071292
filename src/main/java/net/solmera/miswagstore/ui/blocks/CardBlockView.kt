/*
 * Provides a BaseCard subclass whose bind is empty, so binding any content and position changes
 * nothing on screen and never calls the action callback.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.util.AttributeSet
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.ui.base.BaseCard

class CardBlockView(context: Context, attributeSet: AttributeSet? = null) :
    BaseCard(context, attributeSet) {


    override fun bind(content: BaseContent, position: Int, action: (Action) -> Unit) {

    }
}
