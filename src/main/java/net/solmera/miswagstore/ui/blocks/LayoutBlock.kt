/*
 * Builds a header row for a block: a single-line title on the start side, an optional
 * call-to-action button at the end, and a rotatable arrow between them for expandable sections.
 * The constructor creates and styles every child view from the LayoutProperties once, then pins
 * them in place with a ConstraintSet. bind switches the row between the plain and expandable modes
 * for each block and wires the action button. For expandable blocks, expandCollapseListener must
 * also be called, so that taps on the row or the arrow flip the block's isExpanded flag through
 * rotate and report the new state to the caller.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.layout.LayoutProperties
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.utilities.borderDrawable
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.intColor
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.visible
import net.solmera.miswagstore.utilities.FontResourcesHolder

/**
 * properties may be null; then the title stays empty, and the action button is hidden because its
 * title and action id fall back to empty strings.
 */
class LayoutBlock(context: Context, properties: LayoutProperties?) : BaseBlock(context) {
    private val titleTextView = TextView(context)
    private val actionButton = TextView(context)
    private val arrowButton = ConstraintLayout(context)
    private val arrowImageView = ImageView(context)

    init {
        val iconColor = properties?.ctaButton?.color

        // ConstraintSet connections address views by id, so every view needs a unique one before
        // clone and connect run below.
        id = generateViewId()
        titleTextView.id = generateViewId()
        actionButton.id = generateViewId()
        arrowButton.id = generateViewId()
        arrowImageView.id = generateViewId()

        addView(titleTextView)
        addView(actionButton)
        // arrowImageView is not added here; it lives inside arrowButton, so the padded container
        // is the tap target while only the image rotates.
        addView(arrowButton)

        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        titleTextView.textSize = 16f
        FontResourcesHolder.fontMedium(titleTextView)
        titleTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        titleTextView.setTextColor(
                ResourcesCompat.getColor(
                titleTextView.resources,
                R.color.text_black,
                null
            )
        )
        // A width of 0 means match-constraints, so the title stretches between its 16dp start
        // margin and the arrow button, and long text ellipsizes at the end.
        titleTextView.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        val titlePadding = 4.toDp(titleTextView.resources)
        titleTextView.includeFontPadding = false
        titleTextView.setLines(1)
        titleTextView.ellipsize = TextUtils.TruncateAt.END
        titleTextView.setPadding(0, titlePadding, 0, 0)

        titleTextView.text = properties?.title
        // A usable titleColor overrides the text_black default set above; otherwise the default
        // stays.
        properties?.titleColor.intColor(onSuccess = {
            titleTextView.setTextColor(it)
        })

        actionButton.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT,
        )
        actionButton.textSize = 14f
        FontResourcesHolder.fontRegular(actionButton)
        actionButton.setClickableWithRippleEffect()

        // When the CTA color is usable, it drives the border, the text and the arrow tint
        // together; the onFailure branch falls back to the stock action-button shape and blue
        // text.
        iconColor.intColor(onSuccess = {
            actionButton.borderDrawable(10, 1, it)
            actionButton.setTextColor(it)
            actionButton.compoundDrawableTintList =
                ColorStateList.valueOf(it)
        }, onFailure = {
            actionButton.setBackgroundResource(R.drawable.shape_action_button)
            actionButton.setTextColor(
                ResourcesCompat.getColor(
                    actionButton.resources,
                    R.color.text_blue_action,
                    null
                )
            )
        })

        actionButton.gravity = Gravity.CENTER
        actionButton.setLines(1)
        // In right-to-left layouts the arrow goes on the left and otherwise on the right, so it
        // always trails the text in reading order; the compoundDrawableTintList set above colors
        // it.
        actionButton.setCompoundDrawablesWithIntrinsicBounds(
            if (actionButton.resources.getBoolean(R.bool.is_right_to_left)) {
                R.drawable.ic_arrow_left
            } else {
                0
            },
            0,
            if (actionButton.resources.getBoolean(R.bool.is_right_to_left)) {
                0
            } else {
                R.drawable.ic_arrow_right
            },
            0
        )
        actionButton.ellipsize = TextUtils.TruncateAt.END
        val actionButtonVerticalPadding = 5.toDp(actionButton.resources)
        val actionButtonHorizontalPadding = 6.toDp(actionButton.resources)
        actionButton.setPadding(
            actionButtonHorizontalPadding,
            actionButtonVerticalPadding,
            actionButtonHorizontalPadding,
            actionButtonVerticalPadding
        )
        val ctaButtonTitle = properties?.ctaButton?.title ?: ""
        val ctaAction = properties?.ctaButton?.action?.actionId ?: ""
        actionButton.text = ctaButtonTitle
        // The button shows only when both a title and an action id exist; for example, title
        // "More" with no action id leaves it GONE.
        actionButton.visibility = if (ctaButtonTitle.isNotEmpty() && ctaAction.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        arrowButton.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        )
        arrowButton.setClickableWithRippleEffect()
        val arrowButtonPadding = 8.toDp(arrowButton.resources)
        arrowButton.setPadding(
            arrowButtonPadding,
            arrowButtonPadding,
            arrowButtonPadding,
            arrowButtonPadding
        )
        arrowButton.addView(arrowImageView)
        // Arrow
        arrowImageView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        )
        arrowImageView.setImageResource(R.drawable.ic_arrow)

        // clone copies the children's current layout params into the set, so only the connections
        // made below are changed.
        val set = ConstraintSet()
        set.clone(this)
        set.connect(
            titleTextView.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            8.toDp(titleTextView.resources)
        )
        set.connect(
            titleTextView.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            0.toDp(titleTextView.resources)
        )
        set.connect(
            titleTextView.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            16.toDp(titleTextView.resources)
        )
        set.connect(
            titleTextView.id,
            ConstraintSet.END,
            arrowButton.id,
            ConstraintSet.START,
            8.toDp(titleTextView.resources)
        )
        // The top and bottom are both tied to the parent, so bias 0 keeps the title at the top,
        // 8dp down, when the row is taller than the title.
        set.setVerticalBias(titleTextView.id, 0f)

        // The arrow sits 16dp before the action button; when that button is GONE, ConstraintLayout
        // resolves it to a point at its end constraint, so the arrow lands 16dp from the parent
        // end.
        set.connect(
            arrowButton.id,
            ConstraintSet.END,
            actionButton.id,
            ConstraintSet.START,
            16.toDp(arrowButton.resources)
        )
        // Tying top and bottom to the title's edges centers the arrow vertically on the title
        // line, and the action button gets the same treatment below.
        set.connect(
            arrowButton.id,
            ConstraintSet.TOP,
            titleTextView.id,
            ConstraintSet.TOP,
            0.toDp(arrowButton.resources)
        )
        set.connect(
            arrowButton.id,
            ConstraintSet.BOTTOM,
            titleTextView.id,
            ConstraintSet.BOTTOM,
            0.toDp(arrowButton.resources)
        )
        set.connect(
            actionButton.id,
            ConstraintSet.TOP,
            titleTextView.id,
            ConstraintSet.TOP,
            0.toDp(actionButton.resources)
        )
        set.connect(
            actionButton.id,
            ConstraintSet.BOTTOM,
            titleTextView.id,
            ConstraintSet.BOTTOM,
            0.toDp(actionButton.resources)
        )
        set.connect(
            actionButton.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            16.toDp(actionButton.resources)
        )
        set.applyTo(this)
    }

    /**
     * The properties guard returns early for any other properties type, leaving the view as the
     * previous bind set it.
     */
    override fun bind(
        block: Block,
        position: Int,
        actionClickListener: ((Action) -> Unit)
    ) {
        (block.properties as? LayoutProperties) ?: return

        // Only "normal" and "expandable" change the row; any other type string keeps whatever mode
        // an earlier bind left.
        when ((block.properties as LayoutProperties).type) {
            "normal" -> {
                arrowButton.gone()
                // Clearing the foreground removes a ripple that an earlier expandable bind may
                // have installed on this view.
                this.foreground = null
                isClickable = false
                isFocusable = false
            }
            "expandable" -> {
                arrowButton.visible()
                setClickableWithRippleEffect(
                    cornerRadius = 16.toDp(this.resources),
                    topMargin = 4.toDp(this.resources)
                )

                // Only an explicit false shows the collapsed 180° arrow; true and null both show
                // the expanded 0° arrow, matching how rotate treats null.
                if ((block.properties as LayoutProperties).isExpanded == false) {
                    arrowImageView.rotation = 180f
                } else {
                    arrowImageView.rotation = 0f
                }
            }
        }

        // ctaButton is read at click time, and the block's id and layout type are written onto
        // that Action object itself before it goes to actionClickListener; with no action, the
        // click does nothing.
        this.actionButton.setOnClickListener {
            val lineActionButton =
                (block.properties as LayoutProperties).ctaButton

            lineActionButton?.action?.also {
                it.blockId = block.id
                it.blockType = BlocksEnum.LAYOUT.type
                actionClickListener(it)
            }
        }
    }

    /**
     * Call this after bind for expandable blocks; for any other type it returns without installing
     * listeners. The default callback ignores the result.
     */
    fun expandCollapseListener(block: Block, expandCollapse: ((Boolean) -> Unit) = {}) {
        (block.properties as? LayoutProperties) ?: return

        if ((block.properties as LayoutProperties).type != "expandable") {
            return
        }

        // Both the whole row and the arrow toggle the block, each calling rotate once per tap.
        this.setOnClickListener { expandCollapse(rotate(block)) }
        this.arrowButton.setOnClickListener { expandCollapse(rotate(block)) }
    }

    /**
     * Flips isExpanded on the block's properties object before starting a 300 ms arrow animation:
     * false becomes true (arrow to 0°), while true or null becomes false (arrow to 180°). For
     * example, isExpanded null, tap → false, and the arrow turns to 180°.
     */
    private fun rotate(block: Block): Boolean {
        (block.properties as? LayoutProperties) ?: return false

        if ((block.properties as LayoutProperties).isExpanded == false) {
            (block.properties as LayoutProperties).isExpanded = true
            this.arrowImageView.animate()
                .setDuration(300)
                .rotation(0f)
        } else {
            (block.properties as LayoutProperties).isExpanded = false
            this.arrowImageView.animate()
                .setDuration(300)
                .rotation(180f)
        }

        // This reads back the flag just written, so it is not null here; the elvis only satisfies
        // the nullable type.
        return (block.properties as LayoutProperties).isExpanded ?: false
    }
}
