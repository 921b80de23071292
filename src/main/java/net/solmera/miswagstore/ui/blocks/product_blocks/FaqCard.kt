/*
 * Renders one FAQ entry as a card, with a bold black question above a gray answer. The constructor
 * creates both TextViews, adds them and styles them, then places the answer below the question
 * with a ConstraintSet. bind only swaps in the text from a FaqContent.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.faq.FaqContent
import net.solmera.miswagstore.ui.base.BaseCard
import net.solmera.miswagstore.utilities.toDp

class FaqCard(context: Context) : BaseCard(context) {
    private val answerTextView = TextView(context)
    private val questionTextView = TextView(context)

    init {
        // Keeps whatever start and end padding the card already has and sets the top and bottom
        // padding to 8 dp.
        setPaddingRelative(
            paddingStart,
            8.toDp(resources),
            paddingEnd,
            8.toDp(resources)
        )

        answerTextView.id = ConstraintLayout.generateViewId()
        questionTextView.id = ConstraintLayout.generateViewId()

        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        answerTextView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        questionTextView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        // Both children must be added before the ConstraintSet clones this layout, or the
        // connections made below would have no views to apply to.
        addView(answerTextView)
        addView(questionTextView)

        answerTextView.apply {
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            // getDimension returns pixels, so the unit passed is PX; passing SP here would scale
            // the size a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_14))
            setTextColor(ContextCompat.getColor(context, R.color.text_gray))
        }
        questionTextView.apply {
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_14))
            setTextColor(ContextCompat.getColor(context, R.color.text_black))
            setTypeface(this.typeface, Typeface.BOLD)
        }
        // The question is pinned to the top with no margin, and the answer's top follows the
        // question's bottom by 4 dp, so a longer question pushes the answer down.
        ConstraintSet().apply {
            clone(this@FaqCard)
            connect(
                questionTextView.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                0.toDp(questionTextView.resources)
            )
            connect(
                answerTextView.id,
                ConstraintSet.TOP,
                questionTextView.id,
                ConstraintSet.BOTTOM,
                4.toDp(answerTextView.resources)
            )
            applyTo(this@FaqCard)
        }
    }

    override fun bind(content: BaseContent, position: Int, action: (Action) -> Unit) {
        // Content of any other type is ignored, so the previously bound question and answer stay
        // on screen.
        if (content is FaqContent) {
            answerTextView.text = content.answer
            questionTextView.text = content.question
        }
    }
}
