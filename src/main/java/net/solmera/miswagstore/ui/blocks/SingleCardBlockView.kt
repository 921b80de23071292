/*
 * Wraps one card, picked by ViewParser.getCard from the block type and properties, in a full-width
 * block. The card is created once at construction; bind only feeds it data and forwards its
 * clicks.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.ui.base.BaseCard

class SingleCardBlockView(
    context: Context,
    blockType: BlocksEnum,
    properties: BaseProperties?
) : BaseBlock(context) {

    val cardView: BaseCard = ViewParser.getCard(context, blockType,properties)

    init {
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(cardView)
    }

    override fun bind(
        block: Block,
        position: Int,
        actionClickListener: (Action) -> Unit
    ) {
        (block.content?.firstOrNull() ?: block.contentItem)?.let {
            // Binds the first content item, or contentItem when content is null or empty; nothing
            // binds if both are absent. Each action is stamped with that item's id and the block
            // type before it reaches the caller.
            cardView.bind(it, position){ action ->
                action.contentId = it.id
                action.blockType = block.type
                actionClickListener(action)
            }
        }
    }
}
