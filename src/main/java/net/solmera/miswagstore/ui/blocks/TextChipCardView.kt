/*
 * Builds a clickable chip that shows one line of centered 12 sp black text on a chip background,
 * with a ripple effect. init adds the TextView, styles it, and constrains it to the card with 5 dp
 * top and bottom and 6 dp side margins. bind fills the text and click handling from
 * RelatedSearchesContent and ignores every other content type.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.related_searches.RelatedSearchesContent
import net.solmera.miswagstore.ui.base.BaseCard
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.toDp

public class TextChipCardView(context: Context) : BaseCard(context) {
    private val titleTextView = TextView(context)

    init {
        id = ConstraintLayout.generateViewId()
        titleTextView.id = ConstraintLayout.generateViewId()
        addView(titleTextView)

        setClickableWithRippleEffect()
        setBackgroundResource(R.drawable.chip_card_background)

        layoutParams = ConstraintLayout.LayoutParams(-1, -2)

        titleTextView.apply {
            textSize = 12f
            FontResourcesHolder.fontRegular(titleTextView)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.text_black,
                    null
                )
            )
            // Width 0 together with the start and end constraints makes the text span the space
            // between the margins. This bounded width is what lets the single-line ellipsis cut
            // off long titles.
            layoutParams = ConstraintLayout.LayoutParams(0, -2)
            setLines(1)
            ellipsize = TextUtils.TruncateAt.END
        }

        // clone has to come after addView and the id assignments above, because it copies the
        // current children.
        val constraint = ConstraintSet()
        constraint.clone(this)

        constraint.connect(
            titleTextView.id, ConstraintSet.TOP,
            0, ConstraintSet.TOP,
            5.toDp(titleTextView.resources)
        )
        constraint.connect(
            titleTextView.id, ConstraintSet.START,
            0, ConstraintSet.START,
            6.toDp(titleTextView.resources)
        )
        constraint.connect(
            titleTextView.id, ConstraintSet.END,
            0, ConstraintSet.END,
            6.toDp(titleTextView.resources)
        )
        constraint.connect(
            titleTextView.id, ConstraintSet.BOTTOM,
            0, ConstraintSet.BOTTOM,
            5.toDp(titleTextView.resources)
        )

        constraint.applyTo(this)
    }

    override fun bind(content: BaseContent, position: Int, action: (Action) -> Unit) {
        // For other content types the previous title and listener are left in place.
        if (content is RelatedSearchesContent) {
            titleTextView.text = content.title
            // Each bind replaces the listener. With a null action a tap does nothing. Otherwise
            // the content's Action gets its contentId set and is then passed to the callback.
            setOnClickListener {
                content.action?.apply {
                    contentId = content.id
                }
                content.action?.apply {
                    action.invoke(this)
                }
            }
        }
    }
}
