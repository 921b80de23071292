/*
 * Draws a fixed header row for recent searches: a label at the start, a clickable clear-all text
 * at the end, and a thin inset separator along the bottom. The views, texts and constraints are
 * all set up once in the constructor and do not depend on block data. bind only attaches the click
 * handler, which turns a tap on clear-all into a local Action passed to the caller's listener.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.res.ResourcesCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.toDp

class RecentSearchesBlockView(context: Context) : BaseBlock(context) {
    private val titleTextView = TextView(context)
    private val subTextView = TextView(context)
    private val separatorView = View(context)
    /**
     * These spacing values are computed once per instance from resources and reused for the
     * padding and margins below.
     */
    private val dp4 = 4.toDp(resources)
    private val dp8 = 8.toDp(resources)
    private val dp16 = 16.toDp(resources)

    init {
        id = generateViewId()
        titleTextView.id = generateViewId()
        subTextView.id = generateViewId()
        separatorView.id = generateViewId()
        addView(titleTextView)
        addView(subTextView)
        addView(separatorView)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        titleTextView.run {
            text = context.getString(R.string.recent_searches)
            // The float setter takes scaled pixels, so this is 16sp; the clear-all text keeps the
            // TextView default size.
            textSize = 16F
            FontResourcesHolder.fontRegular(this)
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            setTextColor(ResourcesCompat.getColor(resources, R.color.text_gray_search, null))
            // Width 0 makes the title fill the space between the 24 start inset and the point 8
            // before the clear-all text.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            setPadding(0, dp4, 0, dp4)
        }
        subTextView.run {
            text = context.getString(R.string.clear_all)
            FontResourcesHolder.fontRegular(this)
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            setTextColor(ResourcesCompat.getColor(resources, R.color.text_blue_action, null))
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            setClickableWithRippleEffect()
            setPadding(dp8, dp4, dp8, dp4)
        }
        separatorView.run {
            // This gives a quarter-unit-tall line. Width 0 with start and end tied to the parent,
            // plus 16 side margins, makes it span the row minus those insets.
            val height = 0.25F.toDp(resources)
            val padding = LayoutParams(0, height)
            padding.setMargins(dp16, dp8, dp16, dp8)
            layoutParams = padding
            setBackgroundResource(R.color.separator_gray)
        }

        ConstraintSet().run {
            clone(this@RecentSearchesBlockView)

            connect(titleTextView.id, TOP, PARENT_ID, TOP, 0.toDp(resources))
            connect(titleTextView.id, START, PARENT_ID, START, 24.toDp(resources))
            connect(titleTextView.id, END, subTextView.id, START, 8.toDp(resources))
            // Both texts end at the separator's top, and the separator is pinned to the parent
            // bottom, so the line sits under the row.
            connect(titleTextView.id, BOTTOM, separatorView.id, TOP, 0.toDp(resources))

            connect(subTextView.id, TOP, PARENT_ID, TOP, 0.toDp(resources))
            connect(subTextView.id, END, PARENT_ID, END, 16.toDp(resources))
            connect(subTextView.id, BOTTOM, separatorView.id, TOP, 0.toDp(resources))

            connect(separatorView.id, START, PARENT_ID, START, 0.toDp(resources))
            connect(separatorView.id, BOTTOM, PARENT_ID, BOTTOM, 0.toDp(resources))
            connect(separatorView.id, END, PARENT_ID, END, 0.toDp(resources))

            applyTo(this@RecentSearchesBlockView)
        }
    }

    /**
     * block and position are not read. Each bind replaces the click listener, so the most recently
     * passed actionClickListener receives the tap.
     */
    override fun bind(block: Block, position: Int, actionClickListener: (Action) -> Unit) {
        subTextView.setOnClickListener {
            actionClickListener(
                Action(
                    "LOCAL_ACTION",
                    null,
                    localType = ACTION_CLEAR_ALL_RECENT_SEARCHERS
                )
            )
        }
    }

    companion object {
        /**
         * Public so that the code receiving the Action can match its localType against this value.
         */
        const val ACTION_CLEAR_ALL_RECENT_SEARCHERS = "ACTION_CLEAR_ALL_RECENT_SEARCHERS"
    }
}
