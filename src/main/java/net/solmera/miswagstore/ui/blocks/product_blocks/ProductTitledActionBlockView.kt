/*
 * Shows a product action with a title by wrapping an inner ProductActionBlockView. On each bind,
 * it turns the first ProductTitledActionContent into a one-item product action block, using labels
 * and properties from the constructor. It hands that block to the inner view and sets a click
 * handler on the whole outer view. The handler tags the resolved action with the block id and the
 * titled-action type, then passes it to the caller's listener.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.product_action.ProductTitledActionContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product_action.ProductTitledActionProperties
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.utilities.toDp

class ProductTitledActionBlockView(
    context: Context, private var properties: ProductTitledActionProperties? = null
) : BaseBlock(context) {

    private val actionBlockView: ProductActionBlockView = ProductActionBlockView(context)

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // MATCH_CONSTRAINT makes the inner view fill the width between its start and end
        // constraints, minus the 16dp margins.
        actionBlockView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        actionBlockView.id = generateViewId()

        addView(actionBlockView)

        val set = ConstraintSet()
        set.clone(this)

        // The top and bottom constraints, each with a 6dp margin, let this wrap-content parent
        // size itself around the inner view.
        set.connect(
            actionBlockView.id, BOTTOM, PARENT_ID, BOTTOM, 6.toDp(actionBlockView.resources)
        )
        set.connect(
            actionBlockView.id, TOP, PARENT_ID, TOP, 6.toDp(actionBlockView.resources)
        )
        set.connect(
            actionBlockView.id, START, PARENT_ID, START, 16.toDp(actionBlockView.resources)
        )
        set.connect(
            actionBlockView.id, END, PARENT_ID, END, 16.toDp(actionBlockView.resources)
        )
        set.applyTo(this)

    }

    override fun bind(
        block: Block,
        position: Int,
        actionClickListener: (action: Action) -> Unit
    ) {
        // On a missing or mismatched first item, bind returns early. The click listener and inner
        // binding from the previous bind stay in place.
        val content: ProductTitledActionContent =
            (block.content?.getOrNull(0) as? ProductTitledActionContent) ?: return

        // With no properties or no labels, an empty string is passed on to toActionContent.
        val labels = properties?.labels ?: ""
        val actionContent = content.toActionContent(labels)
        val contentList = arrayListOf(actionContent)
        // The content's own action wins over the block's action.
        val action = content.action ?: block.action
        // Re-wrap the content as a plain product action block for the inner view
        val actionBlock = Block(
            block.id, action, properties?.toActionProperties(), ArrayList(contentList), BlocksEnum.PRODUCT_ACTION.type
        )
        // The action is looked up again when the click happens. If both actions are null, the
        // click does nothing. The action object itself is changed in place before it is passed on.
        setOnClickListener {
            val takeAction = content.action ?: block.action
            takeAction?.apply {
                blockId = block.id
                blockType = BlocksEnum.PRODUCT_TITLED_ACTION.type
                actionClickListener(this)
            }
        }
        // The inner view gets the same listener, so its own action handling reaches the caller
        // too.
        actionBlockView.bind(actionBlock, position, actionClickListener)

    }
}
