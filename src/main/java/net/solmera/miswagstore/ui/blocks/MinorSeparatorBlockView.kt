/*
 * Draws a fixed horizontal divider line on top of the app's background color, and reads nothing
 * from the block's data. The line is built and constrained once in init, and bind does nothing, so
 * every instance looks the same.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.utilities.toDp

/****************************************************************************************************************
Block used to display horizontal line divider between items in a block..
 ****************************************************************************************************************/

class MinorSeparatorBlockView(context: Context) : BaseBlock(context) {

    private val lineView = View(context)

    init {

        // value attributes
        val viewBackgroundColor = ContextCompat.getColor(context, R.color.background)
        val lineViewBackgroundColor = ContextCompat.getColor(context, R.color.separator_grey)
        // The line's thickness is 2 passed through toDp, and it is used as the height in the
        // line's layout params.
        val lineViewHeight = 2.toDp(resources)

        // set background color
        this.setBackgroundColor(viewBackgroundColor)

        lineView.apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, lineViewHeight)
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            setBackgroundColor(lineViewBackgroundColor)
        }

        // The line is added before clone so the constraint set picks up its layout params before
        // the connections below are made.
        addView(lineView)


        ConstraintSet().apply {
            clone(this@MinorSeparatorBlockView)

            // Vertically the block is three stacked spans: a margin of 12 above, the line of
            // height 2, and a margin of 12 below, all passed through the same toDp call.
            connect(lineView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 12.toDp(lineView.resources))
            connect(lineView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0.toDp(lineView.resources))
            connect(lineView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0.toDp(lineView.resources))
            connect(lineView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 12.toDp(lineView.resources))


            applyTo(this@MinorSeparatorBlockView)
        }

    }


    /**
     * Ignores the block, the position and the listener, because the separator's whole look comes
     * from init.
     */
    override fun bind(block: Block, position: Int, actionClickListener: (Action) -> Unit) {


    }

}
