/*
 * Shows a paragraph block as a square image, then a bold title, then a regular-weight description.
 * All three are centred by default. The constructor builds the three child views once and pins
 * them with a ConstraintSet, so the layout is fixed before any data arrives. bind then fills the
 * views from the block's first content entry. It restyles alignment, card background, margins and
 * padding from the block's properties, and skips either part when its data is missing or has the
 * wrong type.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.paragraph.ParagraphContent
import net.solmera.miswagstore.model.data_models.responses.blocks.paragraph.ParagraphProperties
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.toDp

/**
 * attrs is accepted but not passed to BaseBlock, so XML attributes on this view are not read.
 */
class ParagraphBlockView(
    context: Context,
    attrs: AttributeSet? = null
) : BaseBlock(context) {

    private val imageView = AppCompatImageView(context)
    private val titleTextView = AppCompatTextView(context)
    private val descriptionTextView = AppCompatTextView(context)

    init {
        // Sizes are read as pixels from dimension resources and set with COMPLEX_UNIT_PX, so no
        // second scaling is applied.
        val mTextColor = ContextCompat.getColor(context, R.color.profile_gray)
        val mDescriptionTextSizeInPx = resources.getDimension(R.dimen.text_size_14)
        val mTitleTextSizeInPx = resources.getDimension(R.dimen.text_size_20)

        imageView.run {
            id = generateViewId()
            scaleType = ImageView.ScaleType.CENTER_CROP
            // Height 0 lets the 1:1 ratio in the ConstraintSet decide it, so the image becomes a
            // square as wide as the block.
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                0
            )
        }
        titleTextView.run {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSizeInPx)
            setTextColor(mTextColor)
            FontResourcesHolder.fontBold(this)
        }
        descriptionTextView.run {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescriptionTextSizeInPx)
            setTextColor(mTextColor)
            FontResourcesHolder.fontRegular(this)
        }

        // Children must be added before the ConstraintSet clones this layout, because clone only
        // captures views already present.
        addView(imageView)
        addView(titleTextView)
        addView(descriptionTextView)

        ConstraintSet().run {
            clone(this@ParagraphBlockView)

            connect(imageView.id, TOP, ConstraintSet.PARENT_ID, TOP, 0.toDp(resources))
            connect(imageView.id, END, ConstraintSet.PARENT_ID, END, 0.toDp(resources))
            connect(imageView.id, START, ConstraintSet.PARENT_ID, START, 0.toDp(resources))
            // Only the width is constrained, so a block 360px wide gives a 360x360 image.
            setDimensionRatio(imageView.id, "1:1")

            connect(titleTextView.id, TOP, imageView.id, BOTTOM, 16.toDp(resources))
            connect(titleTextView.id, END, ConstraintSet.PARENT_ID, END, 16.toDp(resources))
            connect(titleTextView.id, START, ConstraintSet.PARENT_ID, START, 16.toDp(resources))

            // The set keeps the image and title constraints after this first applyTo, so the
            // second applyTo reapplies them together with the description's.
            applyTo(this@ParagraphBlockView)

            connect(descriptionTextView.id, TOP, titleTextView.id, BOTTOM, 4.toDp(resources))
            connect(
                descriptionTextView.id,
                END,
                ConstraintSet.PARENT_ID,
                END,
                16.toDp(resources)
            )
            connect(
                descriptionTextView.id,
                START,
                ConstraintSet.PARENT_ID,
                START,
                16.toDp(resources)
            )

            applyTo(this@ParagraphBlockView)

            // Fills the layout editor preview with a sample image and text, so the layout is
            // visible without a bound block.
            if (isInEditMode) {
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_placeholder))
                titleTextView.text = "This is title"
                descriptionTextView.text =
                    "This is a long description that describe nothing and it's only purpose is to fill some line"
            }
        }
    }

    /**
     * Content and properties are applied independently. If either is absent or of another type,
     * that part keeps whatever the views held before, which matters when a view is bound again to
     * a different block.
     */
    override fun bind(block: Block, position: Int, actionClickListener: (Action) -> Unit) {

        // Only the first content entry is shown. An empty or null list, or a first entry that is
        // not ParagraphContent, skips the run block.
        block.content?.firstOrNull()?.let {
            it as? ParagraphContent
        }?.run {
            imageView.loadCoil(image)
            titleTextView.text = title
            descriptionTextView.text = description
        }

        (block.properties as? ParagraphProperties)?.run {
            val topBottomMargins = 12.toDp(resources)
            val leftRightMargins = 16.toDp(resources)
            val topBottom = topBottomMargins_2
            val leftRight = leftRightMargins_2
            var background: Drawable? = null
            // Only "card" sets a background. Any other style leaves it null, and the null check
            // below then keeps the view's current background instead of clearing it.
            when (style) {
                "card" -> {
                    background = ContextCompat.getDrawable(context, R.drawable.border_item_card)
                }
            }
            // The local name is not in scope inside its own initializer, so titleAlignment here
            // reads the property. Matching ignores case, so "END" gives VIEW_END, and any
            // unmatched value falls back to centre.
            val titleAlignment = when {
                titleAlignment.equals("end", true) -> View.TEXT_ALIGNMENT_VIEW_END
                titleAlignment.equals("start", true) -> View.TEXT_ALIGNMENT_VIEW_START
                titleAlignment.equals("center", true) -> View.TEXT_ALIGNMENT_CENTER
                else -> View.TEXT_ALIGNMENT_CENTER
            }
            val descriptionAlignment = when {
                descriptionAlignment.equals("end", true) -> View.TEXT_ALIGNMENT_VIEW_END
                descriptionAlignment.equals("start", true) -> View.TEXT_ALIGNMENT_VIEW_START
                descriptionAlignment.equals("center", true) -> View.TEXT_ALIGNMENT_CENTER
                else -> View.TEXT_ALIGNMENT_CENTER
            }
            titleTextView.textAlignment = titleAlignment
            descriptionTextView.textAlignment = descriptionAlignment
            if (background != null) {
                setBackground(background)
            }
            // Replaces the parent-supplied layout params with full width, wrap-content height, 16
            // side margins and 12 top and bottom margins, taken from the values above.
            layoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    setMargins(
                        leftRightMargins,
                        topBottomMargins,
                        leftRightMargins,
                        topBottomMargins
                    )
                }
            setPadding(leftRight, topBottom, leftRight, topBottom)
        }
    }
}
