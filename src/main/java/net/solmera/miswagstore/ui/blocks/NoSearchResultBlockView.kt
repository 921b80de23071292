/*
 * Shows a no-results message as three text views stacked top to bottom: a fixed title, the
 * searched term, and a fixed list of suggestions. Init creates, styles and constrains all three
 * once. It chains each view's top to the previous one's bottom and the last one's bottom to the
 * parent, so the block's height wraps its text. Bind only replaces the middle text, and only when
 * the block's contentItem is a SearchTerm.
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
import net.solmera.miswagstore.utilities.toDp

/****************************************************************************************************************
Block used to display if there is no search result..
 ****************************************************************************************************************/

class NoSearchResultBlockView(context: Context) : BaseBlock(context) {

    private val titleTextView = TextView(context)
    private val bodyTextView = TextView(context)
    private val footerTextView = TextView(context)

    init {
        // The connect calls refer to views by id, so every child needs an id before the
        // constraints are built.
        this.id = View.generateViewId()
        titleTextView.id = View.generateViewId()
        bodyTextView.id = View.generateViewId()
        footerTextView.id = View.generateViewId()

        // Children are added before the ConstraintSet is cloned so that the clone includes them.
        addView(titleTextView)
        addView(bodyTextView)
        addView(footerTextView)

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        //setup the titleTextView
        titleTextView.apply {
            text = context.getString(R.string.no_search_result)
            FontResourcesHolder.fontRegular(this)
            textAlignment = TEXT_ALIGNMENT_TEXT_START
            setTextColor(ResourcesCompat.getColor(resources, R.color.text_black, null))
            // A width of 0 means match constraint: the text fills the space between the start and
            // end margins of 16 set below, so long text wraps instead of overflowing.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)

            val padding = 4.toDp(resources)
            setPadding(0, padding, 0, padding)
        }

        //setup the bodyTextView
        bodyTextView.apply {
            // The body carries the search term and is set apart with a text size of 18 and the
            // bold font, while the title and footer use the regular font at the default size.
            textSize = 18f
            FontResourcesHolder.fontBold(this)
            textAlignment = TEXT_ALIGNMENT_VIEW_START
            setTextColor(ResourcesCompat.getColor(resources, R.color.text_black, null))
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)

            val padding = 4.toDp(resources)
            setPadding(0, padding, 0, padding)
        }

        //setup the footerTextView
        footerTextView.apply {
            // Built from four string resources joined by newlines: a lead-in line followed by
            // three bullet lines, each indented by three spaces before the bullet.
            text = "${context.getString(R.string.try_)}\n" +
                   "   • ${context.getString(R.string.check_your_spelling)}\n" +
                   "   • ${context.getString(R.string.search_again_using)}\n" +
                   "   • ${context.getString(R.string.exploring_the_catalogue)}"

            FontResourcesHolder.fontRegular(this)
            textAlignment = TEXT_ALIGNMENT_TEXT_START
            setTextColor(ResourcesCompat.getColor(resources, R.color.text_black, null))
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)

            val padding = 4.toDp(resources)
            setPadding(0, padding, 0, padding)
        }


        ConstraintSet().apply {
            clone(this@NoSearchResultBlockView)

            // Vertical layout: the title sits 8 below the parent's top, and the body and footer
            // each sit directly under the previous view with no gap. The footer ends 8 above the
            // parent's bottom, and every view has start and end margins of 16.
            connect(
                titleTextView.id,
                TOP,
                PARENT_ID,
                TOP,
                8.toDp(titleTextView.resources),
            )

            connect(
                titleTextView.id,
                START,
                PARENT_ID,
                START,
                16.toDp(titleTextView.resources),
            )

            connect(
                titleTextView.id,
                END,
                PARENT_ID,
                END,
                16.toDp(titleTextView.resources),
            )


            // connect the bodyTextView
            connect(
                bodyTextView.id,
                TOP,
                titleTextView.id,
                BOTTOM,
                0.toDp(bodyTextView.resources),
            )

            // constraints to parent
            connect(
                bodyTextView.id,
                START,
                PARENT_ID,
                START,
                16.toDp(bodyTextView.resources),
            )

            connect(
                bodyTextView.id,
                END,
                PARENT_ID,
                END,
                16.toDp(bodyTextView.resources),
            )

            // connect the footerTextView
            connect(
                footerTextView.id,
                TOP,
                bodyTextView.id,
                BOTTOM,
                0.toDp(footerTextView.resources),
            )

            // constraints to parent
            connect(
                footerTextView.id,
                START,
                PARENT_ID,
                START,
                16.toDp(footerTextView.resources),
            )

            connect(
                footerTextView.id,
                END,
                PARENT_ID,
                END,
                16.toDp(footerTextView.resources),
            )

            // This bottom link closes the vertical chain, so the block's WRAP_CONTENT height
            // measures to the three texts plus the two margins of 8.
            connect(
                footerTextView.id,
                BOTTOM,
                PARENT_ID,
                BOTTOM,
                8.toDp(footerTextView.resources),
            )

            applyTo(this@NoSearchResultBlockView)
        }

    }


    override fun bind(block: Block, position: Int, actionClickListener: (Action) -> Unit) {

        // Any other contentItem leaves the body text unchanged, so it keeps whatever an earlier
        // bind gave it, or stays empty on a fresh view.
        if (block.contentItem is SearchTerm) {
            val searchText = (block.contentItem as SearchTerm).text

            // The term is wrapped in single quotes; for example, text shoes is displayed as
            // 'shoes'.
            bodyTextView.text = "'$searchText'"

        }

    }

}
