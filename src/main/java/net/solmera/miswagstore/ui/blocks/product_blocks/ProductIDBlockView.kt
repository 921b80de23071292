/*
 * Shows one product identifier row: a bold title on the start side and, on the end side, a
 * bordered, clickable pill holding an icon and the identifier text. The constructor builds and
 * styles all four views in code, adds them, then pins them with a ConstraintSet, so every child
 * needs its id before the constraints are cloned. bind later fills the title, identifier and icon
 * from the block's first content item. It also sets the pill's click to hand that item's action,
 * tagged with the block id and type, to the caller's listener.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.product_id.ProductIDContent
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.toDp

class ProductIDBlockView(context: Context, attrs: AttributeSet? = null) : BaseBlock(context, attrs) {
    private val container = LinearLayoutCompat(context)
    private val titleTextView = AppCompatTextView(context)
    private val actionTextView = AppCompatTextView(context)
    private val actionImageView = AppCompatImageView(context)

    init {
        // The 24dp value sets the icon's width and height, while the 12dp value is used for all
        // four sides of this view's padding.
        val verticalPadding = 24.toDp(resources)
        val horizontalPadding = 12.toDp(resources)
        val iconSpace = 8.toDp(resources)

        val textSizeBold = resources.getDimension(R.dimen.text_size_14)
        val textColorBold = ContextCompat.getColor(context, R.color.favourite_gray)
        val backgroundColor = ContextCompat.getColor(context, R.color.white)

        layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
        )

        setBackgroundColor(backgroundColor)
        setPadding(
                horizontalPadding,
                horizontalPadding,
                horizontalPadding,

                horizontalPadding,

        )

        // The title takes the width left between the parent's start and the pill, so long titles
        // wrap instead of pushing the pill off screen.
        titleTextView.run {
            id = ConstraintLayout.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            textAlignment = TEXT_ALIGNMENT_VIEW_START
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBold)
            setTextColor(textColorBold)
            setTypeface(typeface, Typeface.BOLD)
        }

        actionImageView.run {
            id = ConstraintLayout.generateViewId()
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = ConstraintLayout.LayoutParams(verticalPadding, verticalPadding)
        }

        // The identifier text inherits the title's size and colour so both read as one line of
        // bold text.
        actionTextView.run {
            id = ConstraintLayout.generateViewId()
            gravity = Gravity.CENTER
            layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            textAlignment = TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBold)
            setTextColor(textColorBold)
            setTypeface(typeface, Typeface.BOLD)
        }

        // A LinearLayoutCompat lays out horizontally by default, so the icon is placed before the
        // identifier inside the bordered pill, with 8dp padding around both.
        container.run {
            id = ConstraintLayout.generateViewId()
            setPadding(iconSpace, iconSpace, iconSpace, iconSpace)
            layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            textAlignment = TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            clipToPadding = false
            background = ContextCompat.getDrawable(context, R.drawable.border_action_block)
            setClickableWithRippleEffect(true)
        }
        // The views must be children with ids before clone(this) runs, because the clone copies
        // the constraints of the current children by id.
        addView(container)
        addView(titleTextView)

        container.addView(actionImageView)
        container.addView(actionTextView)


        // The pill is tied to both the top and bottom of the parent and to its end, so it sits
        // vertically centred at the end edge. The title is tied the same way vertically and runs
        // from the start edge to 8dp before the pill.
        ConstraintSet().also { set ->
            set.clone(this)
            set.connect(titleTextView.id, ConstraintSet.END, container.id, ConstraintSet.START, 8.toDp(titleTextView.resources))
            set.connect(titleTextView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,  0.toDp(titleTextView.resources))
            set.connect(titleTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 4.toDp(titleTextView.resources))
            set.connect(titleTextView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,  0.toDp(titleTextView.resources))

            set.connect(container.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 4.toDp(container.resources))
            set.connect(container.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,  0.toDp(container.resources))
            set.connect(container.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,  0.toDp(container.resources))
        }.applyTo(this)

        // Sample text and the copy icon give the layout editor something to draw, since bind is
        // never called there.
        if (isInEditMode) {
            titleTextView.text = "title"
            actionTextView.text = "MG2435647587"
            actionImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_copy))

        }
    }

    override fun bind(block: Block, position: Int, actionClickListener: (action: Action) -> Unit) {
        // Only the first content item is used. If content is null, empty or not a
        // ProductIDContent, bind returns before changing anything, so the views keep whatever they
        // showed before.
        val content = block.content?.firstOrNull() as? ProductIDContent ?: return

        container.setOnClickListener {
            // The action object itself is changed, getting this block's id and type, before it is
            // passed on. If the item has no action, a click does nothing.
            content.action?.apply {
                blockId = block.id
                blockType = BlocksEnum.PRODUCT_ID.type
                actionClickListener(this)
            }
        }

        titleTextView.text = content.title
        // With no action the pill shows an empty identifier rather than leftover text.
        actionTextView.text = content.action?.actionId ?: ""
        actionImageView.loadCoil(content.icon)
    }
}
