/*
 * Renders a product's price card: the current price in large bold text, the original price struck
 * through beneath it, a red discount percentage beside the original price, and an optional
 * tappable label pinned to the end. The init block builds every view in code and positions them
 * inside this layout with a ConstraintSet. bind then fills the views from the first content item
 * of a Block and computes the discount from the two price strings. bindLabel styles the label and
 * passes its tap to the caller's action listener.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.content.Context
import android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemLabelBinding
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.product_label.ProductLabelContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product_price.ProductPriceContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product_price.ProductPriceProperties
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.formatCurrency
import net.solmera.miswagstore.utilities.formatPrice
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.intColor
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.visible

class ProductPriceBlockView(context: Context) : BaseBlock(context) {

    private val priceTextView = TextView(context)
    private val finalPriceTextView = TextView(context)
    private val percentageTextView = TextView(context)

    /**
     * Inflated without attaching so it can be placed inside labelContainer rather than directly in
     * this layout. The binding is kept so bindLabel can reach labelTextView and imageView.
     */
    private val labelView = ItemLabelBinding.inflate(LayoutInflater.from(context), this, false)

    private val labelContainer = LinearLayoutCompat(context)

    init {
        val vertical = toDp(8, resources)
        val horizontal = toDp(16, resources)
        val textSize14 = resources.getDimension(R.dimen.text_size_14)
        val textSize18 = resources.getDimension(R.dimen.text_size_18)
        val grayColor = ContextCompat.getColor(context, R.color.text_gray)
        val textBlackColor = ContextCompat.getColor(context, R.color.text_black)
        val redColor = ContextCompat.getColor(context, R.color.red)

        layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            topMargin = toDp(8, resources)
        }
        elevation = resources.getDimension(R.dimen.elevation)
        background = ContextCompat.getDrawable(context, R.drawable.corner_2dp)
        backgroundTintList = ContextCompat.getColorStateList(context, R.color.white)
        setPadding(horizontal, vertical, horizontal, vertical)

        priceTextView.id = View.generateViewId()
        // OR-ing keeps the flags already on the paint and adds the strike-through that marks the
        // original, pre-discount price.
        priceTextView.paintFlags = priceTextView.paintFlags or STRIKE_THRU_TEXT_FLAG
        priceTextView.layoutParams = ConstraintLayout.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT
        )
        // getDimension already returns pixels, so the size is set in PX units. Passing it with the
        // default sp unit would scale it a second time.
        priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize14)
        priceTextView.setTextColor(grayColor)

        finalPriceTextView.id = View.generateViewId()
        finalPriceTextView.layoutParams = ConstraintLayout.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT
        )
        finalPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize18)
        finalPriceTextView.setTextColor(textBlackColor)
        finalPriceTextView.setTypeface(
            finalPriceTextView.typeface, Typeface.BOLD
        )
        FontResourcesHolder.fontBold(finalPriceTextView)

        percentageTextView.id = View.generateViewId()
        percentageTextView.layoutParams = ConstraintLayout.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT
        )
        percentageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize14)
        percentageTextView.setTextColor(redColor)
        percentageTextView.background = ContextCompat.getDrawable(context, R.drawable.shape_discount)
        val vert = toDp(2, percentageTextView.resources)
        val hor = toDp(6, percentageTextView.resources)
        percentageTextView.setPadding(hor, vert, hor, vert)

        labelContainer.id = View.generateViewId()
        labelContainer.orientation = LinearLayoutCompat.HORIZONTAL
        // Width 0 means match-constraints, so the container stretches from 16dp past the final
        // price's end to the parent end. With END gravity the label sits at the right edge without
        // overlapping the price.
        labelContainer.layoutParams = ConstraintLayout.LayoutParams(0, WRAP_CONTENT)
        labelContainer.setHorizontalGravity(Gravity.END)

        // All four children need their generated ids and must be added before the ConstraintSet
        // clone below, because clone only copies constraints for children already in the layout.
        addView(priceTextView)
        addView(finalPriceTextView)
        addView(percentageTextView)
        addView(labelContainer)
        labelContainer.addView(labelView.root)

        // The final price is pinned to the top and the original price to the bottom, and each is
        // linked to the other to form a vertical chain, so the card height is the two lines
        // together. The badge is aligned to the original price's top and bottom, 12dp after its
        // end. The label container is tied to both parent edges, so it is centred vertically.
        ConstraintSet().also {
            it.clone(this)
            it.connect(
                finalPriceTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, toDp(0, finalPriceTextView.resources)
            )
            it.connect(
                finalPriceTextView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, toDp(0, finalPriceTextView.resources)
            )
            it.connect(
                finalPriceTextView.id, ConstraintSet.BOTTOM, priceTextView.id,
                ConstraintSet.TOP, toDp(0, finalPriceTextView.resources)
            )
            it.connect(
                priceTextView.id, ConstraintSet.TOP, finalPriceTextView.id,
                ConstraintSet.BOTTOM, toDp(0, priceTextView.resources)
            )
            it.connect(
                priceTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, toDp(0, priceTextView.resources)
            )
            it.connect(
                priceTextView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM, toDp(0, priceTextView.resources)
            )
            it.connect(
                percentageTextView.id, ConstraintSet.TOP, priceTextView.id,
                ConstraintSet.TOP, toDp(0, percentageTextView.resources)
            )
            it.connect(
                percentageTextView.id, ConstraintSet.START, priceTextView.id,
                ConstraintSet.END, toDp(12, percentageTextView.resources)
            )
            it.connect(
                percentageTextView.id, ConstraintSet.BOTTOM, priceTextView.id,
                ConstraintSet.BOTTOM, toDp(0, percentageTextView.resources)
            )
            it.connect(
                labelContainer.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END,
                toDp(0, labelContainer.resources)
            )
            it.connect(
                labelContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
                toDp(0, labelContainer.resources)
            )
            it.connect(
                labelContainer.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM, toDp(0, labelContainer.resources)
            )
            it.connect(
                labelContainer.id, ConstraintSet.START, finalPriceTextView.id,
                ConstraintSet.END, toDp(16, labelContainer.resources)
            )
            // The constraints take effect only when applied; connect calls alone change nothing on
            // screen.
            it.applyTo(this)
        }
    }

    override fun bind(
        block: Block, position: Int, actionClickListener: (action: Action) -> Unit
    ) {
        val properties = block.properties
        val contentList = block.content

        // Mismatched properties or content types, or a null or empty content list, return silently
        // and leave whatever the views showed before.
        if (properties !is ProductPriceProperties) return
        val data = contentList?.firstOrNull()
        if (data !is ProductPriceContent) return

        val currency = data.price?.currency?.formatCurrency() ?: ""
        // Missing or unparsable price strings become 0f.
        val origin = data.price?.origValue?.toFloatOrNull() ?: 0f
        val actual = data.price?.value?.toFloatOrNull() ?: 0f
        val priceDisplay = "${data.price?.origValue?.formatPrice()} $currency"
        val finalPriceDisplay = "${data.price?.value?.formatPrice()} $currency"

        // Example: origValue "300" and value "200" give 200/300 ≈ 0.667, then 100 − 66.7 = 33.3,
        // which toInt truncates to "33%".
        val discount = "${(100 - (actual / origin) * 100).toInt()}%"
        priceTextView.text = priceDisplay
        finalPriceTextView.text = finalPriceDisplay
        percentageTextView.text = discount

        // The raw strings are compared, not the parsed floats, so "100" and "100.0" count as
        // different. When they match there is no discount, and the struck-through price and the
        // badge are hidden.
        if (
            data.price?.value ==
            data.price?.origValue
        ) {
            priceTextView.gone()
            percentageTextView.gone()
        }

        // The note's action is stamped with this block's id before binding, so the listener
        // receives an action that names its source block.
        data.note?.action?.blockId = block.id

        bindLabel(data.note, actionClickListener)
    }

    /**
     * The label root is shown only when a note exists. Its click listener reads the label at tap
     * time and does nothing when there is no action.
     */
    private fun bindLabel(
        label: ProductLabelContent?, actionClickListener: (action: Action) -> Unit
    ) {
        with(labelView.root) {
            visibility = if (label != null) View.VISIBLE else View.GONE

            setOnClickListener { label?.action?.let { actionClickListener.invoke(it) } }
        }

        // When label is null the color string is null, and intColor is still called with "#1A1717"
        // as its second argument, so the text color is always set.
        val strColor = label?.color
        val color = strColor.intColor("#1A1717")
        labelView.labelTextView.setTextColor(color)
        labelView.labelTextView.text = label?.title ?: ""
        // The icon view is made visible and loaded with Coil only when an icon string is present.
        if (!label?.icon.isNullOrEmpty())
            with(labelView.imageView) {
                visible()
                loadCoil(label?.icon)
            }
    }
}
