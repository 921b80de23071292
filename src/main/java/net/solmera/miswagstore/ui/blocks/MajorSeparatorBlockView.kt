/*
 * Draws a fixed separator: the root is filled with separator_grey, and two 26dp corner pieces
 * tinted with the background color are stacked at its top with an 8dp gap between them. All
 * styling and constraints are set once in init, and bind has nothing to update, because the view
 * reads no block data.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.airbnb.paris.utils.toColorStateList
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.utilities.toDp

/**
 * Takes no properties, so every instance looks the same.
 */
class MajorSeparatorBlockView(context: Context) : BaseBlock(context) {
    private val topView = View(context)
    private val bottomView = View(context)

    init {
        val backgroundColor = ContextCompat.getColor(context, R.color.background)
        val separatorColor = ContextCompat.getColor(context, R.color.separator_grey)
        val backgroundTop = ContextCompat.getDrawable(context, R.drawable.corner_separator_top)
        val backgroundBottom =
            ContextCompat.getDrawable(context, R.drawable.corner_separator_bottom)

        val cornerHeight = 26.toDp(resources)

        // The grey root shows through the 8dp gap between the two tinted pieces.
        setBackgroundColor(separatorColor)

        topView.id = generateViewId()
        topView.background = backgroundTop
        topView.layoutParams = ConstraintLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            cornerHeight
        )
        // The tint colors the corner drawable with the background color, so each piece stands out
        // against the grey root.
        topView.backgroundTintList = backgroundColor.toColorStateList()

        bottomView.id = generateViewId()
        bottomView.background = backgroundBottom
        bottomView.layoutParams = ConstraintLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            cornerHeight
        )
        bottomView.backgroundTintList = backgroundColor.toColorStateList()

        addView(topView)
        addView(bottomView)

        // clone runs after both addView calls so the set knows both children; the connections then
        // pin topView to the top and both pieces to the parent's start and end.
        val set = ConstraintSet()
        set.clone(this)
        set.connect(
            topView.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            0.toDp(topView.resources)
        )
        set.connect(
            topView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            0.toDp(topView.resources)
        )
        set.connect(
            topView.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            0.toDp(topView.resources)
        )
        // This 8dp margin is the visible grey band between the top and bottom corner pieces.
        set.connect(
            bottomView.id,
            ConstraintSet.TOP,
            topView.id,
            ConstraintSet.BOTTOM,
            8.toDp(bottomView.resources)
        )
        set.connect(
            bottomView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            0.toDp(bottomView.resources)
        )
        set.connect(
            bottomView.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            0.toDp(bottomView.resources)
        )
        set.applyTo(this)
    }

    /**
     * There is nothing to update for each block: all appearance is fixed in init, so block,
     * position and the listener are ignored.
     */
    override fun bind(
        block: Block,
        position: Int,
        actionClickListener: ((Action) -> Unit)
    ) {

    }
}
