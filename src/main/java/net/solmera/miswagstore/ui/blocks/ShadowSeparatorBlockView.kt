/*
 * Draws a fixed grey horizontal line as a block, with vertical padding above and below and the
 * line pinned to all four parent edges through a ConstraintSet. The whole layout is built in init,
 * and bind ignores its block, so every instance looks the same whatever the data.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.utilities.toDp

internal class ShadowSeparatorBlockView(
    context: Context
): BaseBlock(context){

    private val lineView = View(context)

    init {
        val color = ContextCompat.getColor(context,R.color.separator_grey)
        val height = 2.toDp(resources)
        val padding = 8.toDp(resources)
        setPadding(0,padding,0,padding)
        lineView.apply {
            // ConstraintSet.connect refers to views by id, so the line needs a generated id or its
            // constraints would not attach.
            id = ConstraintLayout.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,height)
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            this.setBackgroundColor(color)
        }
        addView(lineView)
        val set = ConstraintSet()
        // clone copies this layout's current children, so it must come after addView or lineView
        // would be missing from the set.
        set.clone(this)
        set.connect(lineView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0.toDp(lineView.resources))
        set.connect(lineView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0.toDp(lineView.resources))
        set.connect(lineView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0.toDp(lineView.resources))
        set.connect(lineView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0.toDp(lineView.resources))
        // Writes the four zero-margin constraints back onto lineView's layout params.
        set.applyTo(this)
    }

    /**
     * Left empty: the separator shows no block data, so block, position and the listener are
     * unused.
     */
    override fun bind(
        block: Block,
        position: Int,
        actionClickListener: (Action) -> Unit
    ) {}
}
