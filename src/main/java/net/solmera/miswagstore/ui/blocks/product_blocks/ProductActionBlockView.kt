/*
 * Builds a tappable product action row: an optional label, a shaped icon, a bold title and an
 * optional chevron, placed left to right inside BaseBlock, which the ConstraintSet calls treat as
 * a ConstraintLayout. The constructor reads the optional properties once. They set the card tint,
 * the title colour, the side margins, the title alignment and whether the chevron shows. It then
 * adds the four children and wires their constraints. bind later fills the label, title and icon
 * from the block's first content item and installs the click handler. onMeasure reapplies the icon
 * shape after every measure pass.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.airbnb.paris.utils.toColorStateList
import com.google.android.material.imageview.ShapeableImageView
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.product_action.ProductActionContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product_action.ProductActionProperties
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.shapeImage
import net.solmera.miswagstore.utilities.toDp

/**
 * When properties is null, no style branch runs, the title keeps the default alignment and colour,
 * and the chevron stays hidden.
 */
class ProductActionBlockView(
    context: Context,
    private val properties: ProductActionProperties? = null
) : BaseBlock(context) {

    /**
     * The children are created once and reused across binds; bind changes only their text, icon,
     * visibility and the click listener.
     */
    private val labelTextView = AppCompatTextView(context)
    private val titleTextView = AppCompatTextView(context)
    private val arrowImageView = AppCompatImageView(context)
    private val actionImageView = ShapeableImageView(context)

    init {
        // The params are built before the style branch so that the "none" style can zero the 16
        // side margins before they are applied.
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            marginEnd = 16.toDp(resources)
            marginStart = 16.toDp(resources)
        }

        background = ContextCompat.getDrawable(context, R.drawable.border_item_card)
        // Only "filled" and "none" change the look. Any other style, including a null one, keeps
        // the untinted card and the default title colour.
        properties?.let { actionProperties ->
            when(actionProperties.style) {
                "filled" -> {
                    backgroundTintList = ContextCompat.getColorStateList(context, R.color.text_blue_action)
                    titleTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
                }
                "none" -> {
                    // "none" tints the card with the page background colour and drops the side
                    // margins, so only the blue title text stands out.
                    backgroundTintList = ContextCompat.getColor(context, R.color.background).toColorStateList()
                    titleTextView.setTextColor(ContextCompat.getColor(context, R.color.text_blue_action))
                    layoutParams.marginStart = 0
                    layoutParams.marginEnd = 0
                }
                else -> {}
            }
        }

        // This must come after the style branch, which may have changed the margins.
        setLayoutParams(layoutParams)

        // getDimension returns pixels, which is why COMPLEX_UNIT_PX is used below; the default sp
        // unit would scale the size a second time.
        val textSize = labelTextView.resources.getDimension(R.dimen.text_size_14)
        val primaryTextColor = ContextCompat.getColor(context, R.color.text_black)

        labelTextView.apply {
            id = ConstraintLayout.generateViewId()
            setLayoutParams(LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT))

            textAlignment = TEXT_ALIGNMENT_VIEW_START

            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setTextColor(primaryTextColor)
        }

        val titleTextSize = titleTextView.resources.getDimension(R.dimen.text_size_14)

        titleTextView.apply {
            id = ConstraintLayout.generateViewId()
            // A width of 0 means match constraints, so the title stretches between the icon and
            // the arrow and wraps long text instead of pushing the arrow out.
            setLayoutParams(LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT))

            // "center" and "end" are honoured; any other value, or null properties, gives
            // view-start alignment.
            textAlignment = when (properties?.titleAlignment) {
                "center" -> TEXT_ALIGNMENT_CENTER
                "end" -> TEXT_ALIGNMENT_VIEW_END
                else -> TEXT_ALIGNMENT_VIEW_START
            }

            setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
            // Keeps the current typeface family and only adds bold.
            setTypeface(typeface, Typeface.BOLD)
        }

        val iconSize = 36.toDp(actionImageView.resources)

        actionImageView.apply {
            id = ConstraintLayout.generateViewId()
            setLayoutParams(LayoutParams(iconSize, iconSize))
        }

        val arrowImageViewSize = 18.toDp(arrowImageView.resources)
        val arrowIcon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_right)

        arrowImageView.apply {
            id = ConstraintLayout.generateViewId()
            setLayoutParams(LayoutParams(
                arrowImageViewSize,
                arrowImageViewSize,
            ))

            setImageDrawable(arrowIcon)

            // The chevron shows only when hasChevron is exactly true; a null flag or null
            // properties hide it.
            visibility = if (properties?.hasChevron == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // The children must be added, and have ids, before ConstraintSet.clone(this) copies their
        // layout.
        addView(labelTextView)
        addView(titleTextView)
        addView(arrowImageView)
        addView(actionImageView)

        // The horizontal chain runs parent start, label, icon, title, arrow, parent end, and each
        // child is centred vertically by top and bottom links to the parent.
        ConstraintSet().let {
            it.clone(this)

            var marginSide = 8.toDp(labelTextView.resources)
            var marginTopAndBottom = 6.toDp(labelTextView.resources)

            with(labelTextView) {
                it.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, marginSide)
                it.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, marginTopAndBottom)
                it.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, marginTopAndBottom)
            }

            marginSide = 8.toDp(actionImageView.resources)
            marginTopAndBottom = 6.toDp(actionImageView.resources)

            with(actionImageView) {
                // If bind hides the label, the icon's start resolves against the collapsed label,
                // which puts it about 8 from the parent start.
                it.connect(id, ConstraintSet.START, labelTextView.id, ConstraintSet.END, marginSide)
                it.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, marginTopAndBottom)
                it.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, marginTopAndBottom)
            }

            marginSide = 8.toDp(titleTextView.resources)
            marginTopAndBottom = 0.toDp(titleTextView.resources)

            with(titleTextView) {
                it.connect(id, ConstraintSet.START, actionImageView.id, ConstraintSet.END, marginSide)
                it.connect(id, ConstraintSet.END, arrowImageView.id, ConstraintSet.START, marginSide)
                it.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, marginTopAndBottom)
                it.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, marginTopAndBottom)
            }

            // With the chevron visible, the arrow needs 18 + 16 + 16 = 50 units of height, against
            // 36 + 6 + 6 = 48 for the icon, so the visible arrow sets the minimum row height.
            marginSide = 16.toDp(arrowImageView.resources)
            marginTopAndBottom = 16.toDp(arrowImageView.resources)

            with(arrowImageView) {
                it.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, marginSide)
                it.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, marginTopAndBottom)
                it.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, marginTopAndBottom)
            }

            it.applyTo(this)
        }
    }

    override fun bind(
        block: Block,
        position: Int,
        actionClickListener: (action: Action) -> Unit
    ) {
        // Only the first content item is used. A missing item, or one that is not
        // ProductActionContent, returns early and leaves the previous text, icon and listener in
        // place.
        val content = block.content?.firstOrNull()

        if (content !is ProductActionContent) {
            return
        }

        // A tap does nothing when the content has no action. Otherwise the block id and the
        // PRODUCT_ACTION type are written onto that action object before it is forwarded.
        setOnClickListener {
            content.action?.apply {
                blockId = block.id
                blockType = BlocksEnum.PRODUCT_ACTION.type
                actionClickListener(this)
            }
        }

        // A null or empty label hides the view, but the text is still assigned.
        labelTextView.visibility = if ((content.label ?: "").isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        labelTextView.text = content.label
        titleTextView.text = content.title
        actionImageView.loadCoil(content.icon)

        setClickableWithRippleEffect()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Runs on every measure pass with the shape from properties, which may be null.
        actionImageView.shapeImage(properties?.shape)
    }
}
