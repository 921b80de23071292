/*
 * Shows one markdown string inside a ComposeView that fills the block's width. The init block
 * styles the view and pins it to the top, start and end of this ConstraintLayout-based block. Bind
 * then takes the block's first content item and, when it is MarkdownContent, hides or shows the
 * view and passes the text to loadMarkdown.
 */
package net.solmera.miswagstore.ui.blocks

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.markdown.MarkdownContent
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.ui.custom_views.loadMarkdown
import net.solmera.miswagstore.utilities.toDp

/**
 * view for markdown
 * */
@SuppressLint("ViewConstructor")
class MarkdownBlockView(context: Context) : BaseBlock(context) {

        /**
         * Created once per block and reused by every bind call, so each bind overwrites the
         * markdown given by the previous one.
         */
        private val markdownView = ComposeView(context)

        init {

            // view attributes
            val viewWhiteBackgroundColor = ContextCompat.getColor(context, R.color.white)
            val viewPadding = 16.toDp(resources)
            val viewElevation = resources.getDimension(R.dimen.elevation)

            markdownView.apply {
                id = View.generateViewId()
                setBackgroundColor(viewWhiteBackgroundColor)
                elevation = viewElevation
                setPadding(viewPadding, viewPadding, viewPadding, viewPadding)
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT,
                )
            }

            // The view is added before clone so the cloned set carries its MATCH_PARENT width and
            // WRAP_CONTENT height; only top, start and end are then constrained, each with a zero
            // margin.
            addView(markdownView)
            ConstraintSet().apply {
                clone(this@MarkdownBlockView)

                connect(markdownView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0.toDp(markdownView.resources))
                connect(markdownView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0.toDp(markdownView.resources))
                connect(markdownView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0.toDp(markdownView.resources))

                applyTo(this@MarkdownBlockView)
            }

        }

        override fun bind(block: Block, position: Int, actionClickListener: (Action) -> Unit) {
            // Only the first content item is read. An empty or null list, or a first item of
            // another type, makes content null, and bind then leaves the view exactly as it was.
            val content = block.content?.firstOrNull() as? MarkdownContent
            content?.let {
                // A null content string is treated as empty, so the view is hidden but
                // loadMarkdown is still called with an empty string.
                val markdown = it.content ?: ""
                // check if there's no markdown to show
                if (markdown.isEmpty()) {
                    markdownView.visibility = View.GONE
                } else markdownView.visibility = View.VISIBLE
                // add markdown content to view
                markdownView.loadMarkdown(markdown)
            }
        }

}
