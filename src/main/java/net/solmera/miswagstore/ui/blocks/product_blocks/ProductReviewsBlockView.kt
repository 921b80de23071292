/*
 * Shows a product's reviews as a list supplied by RecyclerViewBlockView, followed by a full-width
 * white "all reviews" button. The init block adds the views and places the button 16dp under the
 * list with a ConstraintSet. bind lets the parent class fill the list, then sets the button to
 * forward the block's action, tagged with this block's id and the product reviews block type.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.product_reviews.ReviewProperties
import net.solmera.miswagstore.ui.base.RecyclerViewBlockView
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.ui.custom_views.ButtonView
import net.solmera.miswagstore.utilities.SimpleDividerItemDecoration
import net.solmera.miswagstore.utilities.setup
import net.solmera.miswagstore.utilities.toDp

class ProductReviewsBlockView(
    context: Context, blockType: BlocksEnum, properties: ReviewProperties?
) : RecyclerViewBlockView(context, blockType, properties) {

    private val actionButton = ButtonView(context)
    private val titleTextView = AppCompatTextView(context)

    init {
        // The relative padding puts 16dp at the start and end, swapping sides in RTL layouts, and
        // keeps the vertical padding already set.
        setPaddingRelative(toDp(16, resources), paddingTop, toDp(16, resources), paddingBottom)

        recyclerView.setup(adapter)
        // With nested scrolling off, scroll gestures go to the enclosing scrolling container
        // instead of the list.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.addItemDecoration(SimpleDividerItemDecoration(recyclerView.context))
        layoutParams =
            ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        actionButton.id = generateViewId()
        titleTextView.id = generateViewId()
        addView(actionButton)
        addView(titleTextView)
        addView(recyclerView)
        actionButton.layoutParams =
            ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        actionButton.setWhiteBackground()
        actionButton.text = context.getString(R.string.all_reviews)

        // The clone runs after the addView calls so it includes the button and the list, whose ids
        // are already set.
        ConstraintSet().also {
            it.clone(this)
            it.connect(
                recyclerView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
                toDp(0, recyclerView.resources)
            )
            it.connect(
                actionButton.id, ConstraintSet.TOP, recyclerView.id,
                ConstraintSet.BOTTOM, toDp(16, actionButton.resources)
            )
            it.applyTo(this)
        }
    }

    override fun bind(
        block: Block,
        position: Int,
        actionClickListener: (action: Action) -> Unit,
    ) {
        // The parent class binds the list first; only the button's click handling is added here.
        super.bind(block, position, actionClickListener)
        actionButton.setOnClickListener {
            // A block without an action makes the button do nothing. Otherwise the block's own
            // action object is updated with the id and type on each click before being passed on.
            val action = block.action ?: return@setOnClickListener
            action.blockId = block.id
            action.blockType = BlocksEnum.PRODUCT_REVIEWS.type
            actionClickListener.invoke(action)
        }
    }

}
