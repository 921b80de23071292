/*
 * Shows two product cards side by side in a single row, both built with the same
 * GridProductProperties. The constructor chains the cards with equal horizontal weights so they
 * split the row's width. bind gives the block's first content item to the start card and the
 * second to the end card, and hides the end card when no second item exists.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductProperties
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.utilities.invisible
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.visible

class DoubleGridProductItemCardView(context: Context, properties: GridProductProperties? = null) : BaseBlock(context) {

    private val productStartView: GridProductItemCardView = GridProductItemCardView(context, properties)
    private val productEndView: GridProductItemCardView = GridProductItemCardView(context, properties)

    init {

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)


        // The current left, top and right padding is kept; only a bottom padding of 6 is added.
        setPadding(paddingLeft, paddingTop, paddingRight, 6.toDp(resources))


        productStartView.id = View.generateViewId()
        // A width of 0 combined with the weights set below gives both cards equal widths. Across
        // the row the gaps are 12, 6, 6 and 12.
        productStartView.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)

        productEndView.id = View.generateViewId()
        productEndView.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)


        addView(productStartView)
        addView(productEndView)

        val set = ConstraintSet()
        set.clone(this)

        set.apply {

            connect(productStartView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 12.toDp(productStartView.resources))
            connect(productStartView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 6.toDp(productStartView.resources))
            // The start card's end joins the end card's start (and the reverse join is made
            // below), forming a horizontal chain; setHorizontalWeight only takes effect inside
            // such a chain.
            connect(productStartView.id, ConstraintSet.END, productEndView.id, ConstraintSet.START, 6.toDp(productStartView.resources))
            setHorizontalWeight(productStartView.id, 1.0f)


            connect(productEndView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 12.toDp(productEndView.resources))
            connect(productEndView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 6.toDp(productEndView.resources))
            connect(productEndView.id, ConstraintSet.START, productStartView.id, ConstraintSet.END, 6.toDp(productEndView.resources))
            setHorizontalWeight(productEndView.id, 1.0f)


        }.applyTo(this)


    }


    override fun bind(block: Block, position: Int, actionClickListener: (Action) -> Unit) {

        // With no first item the start card is not rebound and keeps whatever it showed before.
        block.content?.getOrNull(0)?.let {
            productStartView.bind(it, position, actionClickListener)
        }

        // Keep the second slot's space when there is no second product
        block.content?.getOrNull(1).also {
            if (it == null) {
                productEndView.invisible()
            } else {
                productEndView.visible()
                // Both cards receive the same position value, namely the row's position.
                productEndView.bind(it, position, actionClickListener)
            }
        }

    }
}
