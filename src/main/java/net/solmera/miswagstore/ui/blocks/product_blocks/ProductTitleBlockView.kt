/*
 * Shows a product title as one medium-weight text line inside a constraint layout. The init block
 * builds and styles the text view, adds it, then pins it to the parent's top, start and end
 * through a ConstraintSet. Each bind call copies the title from the block's first content item,
 * when that item is a ProductTitleContent.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.product_title.ProductTitleContent
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.toDp

class ProductTitleBlockView(context: Context) : BaseBlock(context) {

    val titleTextView: TextView = TextView(context)

    init {
        // getDimension returns pixels, which is why the size is set with COMPLEX_UNIT_PX below.
        val textSize = resources.getDimension(R.dimen.text_size_18)
        val textColor = ContextCompat.getColor(context, R.color.text_black)

        // The ConstraintSet connects views by id, so the view needs a unique id before the
        // constraints are built.
        titleTextView.id = generateViewId()
        titleTextView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        titleTextView.textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        titleTextView.setTextColor(textColor)
        FontResourcesHolder.fontMedium(titleTextView)

        addView(titleTextView)

        // The set is cloned after addView, so it already holds the text view it is about to
        // constrain.
        val set = ConstraintSet()
        set.clone(this)

        // Margins are 8dp on top and 16dp on each side; there is no bottom constraint.
        set.connect(
            titleTextView.id, TOP, PARENT_ID, TOP, 8.toDp(titleTextView.resources)
        )
        set.connect(
            titleTextView.id, END, PARENT_ID, END, 16.toDp(titleTextView.resources)
        )
        set.connect(
            titleTextView.id, START, PARENT_ID, START, 16.toDp(titleTextView.resources)
        )
        set.applyTo(this)

    }

    override fun bind(
        block: Block, position: Int, actionClickListener: (action: Action) -> Unit
    ) {
        // Only the first content item is read. If it is missing, null or of another type, nothing
        // matches and the previous text stays.
        when (val content = block.content?.getOrNull(0)) {
            is ProductTitleContent -> {
                titleTextView.text = content.title
            }
        }
    }

}
