/*
 * Shows an FAQ list as a RecyclerView from RecyclerViewBlockView, with dividers between items and
 * an "all FAQs" button below. The constructor pads the sides, sets up the list with the base
 * adapter, adds both views and pins the list to the top with the button under it. bind lets the
 * base class fill the list, then rewires the button to forward the block's own action.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.content.Context
import androidx.constraintlayout.widget.ConstraintSet
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.faq.FaqProperties
import net.solmera.miswagstore.ui.base.RecyclerViewBlockView
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.ui.custom_views.ButtonView
import net.solmera.miswagstore.utilities.SimpleDividerItemDecoration
import net.solmera.miswagstore.utilities.setup
import net.solmera.miswagstore.utilities.toDp

class ProductFaqsBlockView(
    context: Context,
    blockType: BlocksEnum,
    properties: FaqProperties?
) : RecyclerViewBlockView(context, blockType, properties) {

    private val actionButton = ButtonView(context)

    init {
        val horizontalPadding = 16.toDp(resources)
        // Only the start and end padding are replaced with 16; the existing top and bottom padding
        // are kept.
        setPaddingRelative(
            horizontalPadding,
            paddingTop,
            horizontalPadding,
            paddingBottom
        )

        // The adapter comes from RecyclerViewBlockView.
        recyclerView.setup(adapter, showPagerAnimation = false)
        recyclerView.addItemDecoration(SimpleDividerItemDecoration(recyclerView.context))

        // The button gets a generated id so that the ConstraintSet can address it.
        actionButton.id = generateViewId()
        addView(actionButton)
        addView(recyclerView)

        actionButton.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        actionButton.setWhiteBackground()
        actionButton.text = context.getString(R.string.all_faqs)

        // Only vertical links are set: the list sits at the parent top, and the button sits 16
        // below the list's bottom.
        ConstraintSet().let {
            it.clone(this)

            var marginTopAndBottom = 0.toDp(recyclerView.resources)

            with(recyclerView) {
                it.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, marginTopAndBottom)
            }

            marginTopAndBottom = 16.toDp(actionButton.resources)

            with(actionButton) {
                it.connect(id, ConstraintSet.TOP, recyclerView.id, ConstraintSet.BOTTOM, marginTopAndBottom)
            }

            it.applyTo(this)
        }
    }

    override fun bind(
        block: Block,
        position: Int,
        actionClickListener: (Action) -> Unit
    ) {
        super.bind(block, position, actionClickListener)

        // The listener is replaced on each bind. If the block has no action, the tap does nothing;
        // otherwise the action gets the block id and the PRODUCT_FAQS type before it is forwarded.
        actionButton.setOnClickListener {
            val action = block.action ?: return@setOnClickListener
            action.blockId = block.id
            action.blockType = BlocksEnum.PRODUCT_FAQS.type
            actionClickListener(action)
        }
    }
}
