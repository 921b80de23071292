/*
 * Shows a one-line "related searches" heading with a horizontally scrolling list of items below
 * it, both placed inside this ConstraintLayout. The constructor adds the title and the inherited
 * recyclerView as children, sets up the list's direction, spacing and padding, and styles the
 * title. A ConstraintSet built from the finished children then pins the title to the top of the
 * parent and places the list 8dp beneath it.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.ui.base.RecyclerViewBlockView
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.SpacesItemDecoration
import net.solmera.miswagstore.utilities.setup
import net.solmera.miswagstore.utilities.toDp

class RelatedSearchesBlockView(context: Context, blockType: BlocksEnum)
    : RecyclerViewBlockView(context, blockType, null) {

    private val titleTextView = TextView(context)

    init {
        titleTextView.id = ConstraintLayout.generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

        // Both children must be added before the ConstraintSet clones this layout further down, or
        // their constraints would not be captured.
        this.addView(titleTextView)

        recyclerView.setup(adapter, horizontal = true, space = 3)
        // Nested scrolling is off, so this horizontal row does not join an enclosing scroll
        // container's nested scroll.
        recyclerView.isNestedScrollingEnabled = false
        this.addView(recyclerView)
        // Spacing is set per item view type from the adapter, with 8dp values and the layout's
        // right-to-left flag from resources.
        recyclerView.addItemDecoration(
            SpacesItemDecoration.builder()
                .type(adapter.itemViewType)
                .prop(8.toDp(resources), 8.toDp(resources), false, false, resources.getBoolean(R.bool.is_right_to_left))
                .buildType()
                .build()
        )

        // The 16dp start padding matches the title's 16dp start margin, so the first item lines up
        // with the heading text.
        recyclerView.setPadding(16.toDp(resources),0,16.toDp(resources),0)


        // Title
        titleTextView.apply {
            textSize = 16f
            FontResourcesHolder.fontMedium(this)
            textAlignment = TextView.TEXT_ALIGNMENT_TEXT_START
            setTextColor(ResourcesCompat.getColor(resources, R.color.text_black, null))
            // A width of 0 means match constraints: the title spans from its start to its end
            // constraint, and long text is cut to one line with an ellipsis.
            layoutParams =
                ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            val paddingVertical = 4.toDp(resources)
            setLines(1)
            ellipsize = TextUtils.TruncateAt.END
            setPadding(0, paddingVertical, 0, paddingVertical
            )
            text = context.getString(R.string.related_searches)
        }


        val constraintSet = ConstraintSet()
        // Cloning reads the children's current layout params, so it has to come after the title's
        // params are set above.
        constraintSet.clone(this)

        constraintSet.connect(
            titleTextView.id, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            0.toDp(titleTextView.resources)
        )
        constraintSet.connect(
            titleTextView.id, ConstraintSet.START,
            ConstraintSet.PARENT_ID, ConstraintSet.START,
            16.toDp(titleTextView.resources)
        )
        constraintSet.connect(
            titleTextView.id, ConstraintSet.END,
            ConstraintSet.PARENT_ID, ConstraintSet.END,
            0.toDp(titleTextView.resources)
        )


        // Only the list's top edge is connected here, 8dp below the title's bottom.
        constraintSet.connect(
            recyclerView.id, ConstraintSet.TOP,
            titleTextView.id, ConstraintSet.BOTTOM,
            8.toDp(recyclerView.resources)
        )


        constraintSet.applyTo(this)
    }

}
