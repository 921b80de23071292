/*
 * Builds a product-group block with a title above a rounded container. The container holds the
 * inherited product list, a divider line, and a row with a bold total-price box and an add-to-cart
 * button. The init block creates, styles and constrains these views once. bind then fills the
 * title and button text from GridProductProperties and handles price-change actions itself, so the
 * total is recomputed from the adapter's checked items. All other actions go to the caller.
 * getTotalPrice sums the values of checked items and appends the currency of the first item.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductProperties
import net.solmera.miswagstore.ui.base.RecyclerViewBlockView
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.utilities.formatCurrency
import net.solmera.miswagstore.utilities.formatPrice
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.setup
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.RowSpacesItemDecoration

/**
 * recyclerView and adapter are not declared here, so they come from RecyclerViewBlockView.
 */
class ProductGroupBlockView(context: Context, blockType: BlocksEnum, properties: BaseProperties?) :
    RecyclerViewBlockView(context, blockType, properties) {
    private val titleTextView = AppCompatTextView(context)
    /**
     * Internal rather than private, so code elsewhere in the module can reach the price label.
     */
    internal val priceTextView = AppCompatTextView(context)
    private val actionButton = AppCompatTextView(context)
    private val container = ConstraintLayout(context)
    private val lineView = View(context)


    init {
        val icon_arrow_right = ContextCompat.getDrawable(context, R.drawable.ic_arrow_right)
        val resources = resources
        val cornerDrawable = ContextCompat.getDrawable(context, R.drawable.corner_10dp)
        val actionBtnBackground =
            ContextCompat.getDrawable(context, R.drawable.border_action_button_filled)
        val priceAddToCartDrawable = ContextCompat.getDrawable(context, R.drawable.corner_10dp)
        val blockViewBackgroundColor =
            ContextCompat.getColorStateList(context, R.color.search_block_view_background)
        val whiteColor = ContextCompat.getColorStateList(context, R.color.white)
        val textBlackColor = ContextCompat.getColor(context, R.color.text_black)
        val itemBorderColor = ContextCompat.getColor(context, R.color.item_border)
        val actionButtonTextColor = ContextCompat.getColor(context, R.color.text_blue_action)
        val rvPadding = 16.toDp(resources)
        val smallTextSize = resources.getDimension(R.dimen.auth_edittext_value)

        // Each child needs a generated id before the ConstraintSet calls below, because connect
        // and clone address views by id.
        this.lineView.id = View.generateViewId()
        this.container.id = View.generateViewId()
        this.actionButton.id = View.generateViewId()
        this.priceTextView.id = View.generateViewId()
        this.titleTextView.id = View.generateViewId()

        // Only the title and container are direct children of this view; the rest live inside the
        // container, so two separate ConstraintSets are needed, one per parent.
        addView(titleTextView)
        addView(container)
        container.addView(lineView)
        container.addView(recyclerView)
        container.addView(actionButton)
        container.addView(priceTextView)
        container.layoutParams = LayoutParams((LayoutParams.MATCH_PARENT), (LayoutParams.WRAP_CONTENT))
        lineView.layoutParams = LayoutParams((LayoutParams.MATCH_PARENT), 1.toDp(resources))
        recyclerView.layoutParams = LayoutParams((LayoutParams.MATCH_PARENT), (LayoutParams.WRAP_CONTENT))
        // A width of 0 means match-constraint, so the price box and button get their widths from
        // the start and end connections below and split the row between them.
        actionButton.layoutParams = LayoutParams(0, 36.toDp(resources))
        priceTextView.layoutParams = LayoutParams(0, 36.toDp(resources))
        titleTextView.layoutParams = LayoutParams(0, (LayoutParams.WRAP_CONTENT))

        // The existing top padding is kept, while both sides and the bottom get the same 16dp used
        // for item spacing.
        setPadding(rvPadding, paddingTop, rvPadding, rvPadding)
        priceTextView.apply {
            // getDimension returns pixels, so COMPLEX_UNIT_PX sets the size without scaling it
            // again.
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize)
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize)
            priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize)
            priceTextView.setTypeface(priceTextView.typeface, Typeface.BOLD)
        }

        titleTextView.setTextColor(textBlackColor)
        priceTextView.setTextColor(textBlackColor)
        actionButton.setTextColor(actionButtonTextColor)
        priceTextView.gravity = Gravity.CENTER
        actionButton.gravity = Gravity.CENTER


        // The white tint is set on the price box, whose background is the same rounded drawable as
        // the container.
        priceTextView.backgroundTintList = whiteColor
        priceTextView.background = priceAddToCartDrawable
        actionButton.background = actionBtnBackground
        container.background = cornerDrawable
        container.backgroundTintList = blockViewBackgroundColor
        lineView.setBackgroundColor(itemBorderColor)

        // Relative placement puts the arrow at the end side, so it follows the text direction in
        // right-to-left layouts.
        actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon_arrow_right, null)
        actionButton.setClickableWithRippleEffect()

        val parentConstraint = ConstraintSet()
        // clone copies the children's current layout params, so it must run after the addView
        // calls; applyTo then writes the added connections back.
        parentConstraint.clone(this)

        // An id of 0 is ConstraintSet.PARENT_ID, so these connections attach to this view's own
        // edges.
        parentConstraint.connect(titleTextView.id, ConstraintSet.START, 0, ConstraintSet.START, (0.toDp(titleTextView.resources)))
        parentConstraint.connect(container.id, ConstraintSet.TOP, titleTextView.id, ConstraintSet.BOTTOM, (8.toDp(container.resources)))
        parentConstraint.connect(titleTextView.id, ConstraintSet.END, 0, ConstraintSet.END, (0.toDp(titleTextView.resources)))
        parentConstraint.connect(titleTextView.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, (8.toDp(titleTextView.resources)))
        parentConstraint.applyTo(this)

        val containerContraint = ConstraintSet()
        containerContraint.clone(container)
        containerContraint.connect(lineView.id, ConstraintSet.TOP, recyclerView.id, ConstraintSet.BOTTOM, (16.toDp(lineView.resources)))

        // The price box is pinned to the button's top and bottom, so both share the 36dp row
        // height.
        containerContraint.connect(priceTextView.id, ConstraintSet.TOP, actionButton.id, ConstraintSet.TOP, (0.toDp(priceTextView.resources)))
        containerContraint.connect(priceTextView.id, ConstraintSet.END, actionButton.id, ConstraintSet.START, (0.toDp(priceTextView.resources)))
        containerContraint.connect(priceTextView.id, ConstraintSet.START, 0, ConstraintSet.START, (16.toDp(priceTextView.resources)))
        containerContraint.connect(priceTextView.id, ConstraintSet.BOTTOM, actionButton.id, ConstraintSet.BOTTOM, (0.toDp(priceTextView.resources)))

        // The button sits 16dp below the divider and 16dp above the container bottom, which sets
        // where the wrap-content container ends.
        containerContraint.connect(actionButton.id, ConstraintSet.TOP, lineView.id, ConstraintSet.BOTTOM, (16.toDp(actionButton.resources)))
        containerContraint.connect(actionButton.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, (16.toDp(actionButton.resources)))
        containerContraint.connect(actionButton.id, ConstraintSet.START, priceTextView.id, ConstraintSet.END, (8.toDp(actionButton.resources)))
        containerContraint.connect(actionButton.id, ConstraintSet.END, 0, ConstraintSet.END, (16.toDp(actionButton.resources)))


        containerContraint.applyTo(container)

        recyclerView.setup(adapter, spaceBetween = true)

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // The decoration gets the same 16dp value and the right-to-left flag read from resources.
        recyclerView.addItemDecoration(
            RowSpacesItemDecoration(
                rvPadding,
                resources.getBoolean(R.bool.is_right_to_left)
            )
        )
    }

    override fun bind(
        block: Block,
        position: Int,
        actionClickListener: (Action) -> Unit,
    ) {
        // Price changes are handled here; every other action goes to the caller.
        super.bind(block, position) {
            // Every action from the list is tagged with this block's id and the products-group
            // type before it is handled.
            it.blockId = block.id
            it.blockType = BlocksEnum.PRODUCTS_GROUP.type
            // A local price change only refreshes the total label and never reaches
            // actionClickListener.
            when (ActionType.LOCAL_PRODUCT_PRICE_CHANGED.target == it.target) {
                true -> {
                    priceTextView.text = getTotalPrice()
                }
                false -> actionClickListener(it)
            }
        }

        val properties = block.properties

        // Only GridProductProperties fills the views; any other properties type leaves the
        // previous texts in place.
        when (properties) {
            is GridProductProperties -> {
                priceTextView.text = getTotalPrice()
                titleTextView.text = properties.title
                actionButton.text = context.getString(R.string.add_to_cart)
            }

        }

    }

    /**
     * The total is built from the adapter's current items, so it reflects check state at call
     * time.
     */
    internal fun getTotalPrice(): String {
        var tp = 0.0
        // The formatted "IQD" value is the fallback when the list is empty, is not an ArrayList,
        // or its first item has no currency.
        var currency = formatCurrency("IQD")
        adapter.getAll().let {
            if (it is ArrayList<*>) {
                currency =
                    (it.firstOrNull() as GridProductContent?)?.price?.currency ?: currency
                (it as ArrayList<GridProductContent>).forEach {
                    if (it.checked == true)
                        // Only checked items count, and a missing or non-numeric value adds 0. For
                        // example, checked "1000" and "2500" plus an unchecked "700" give 3500.0.
                        tp += (it.price?.value?.toDoubleOrNull() ?: 0.0)

                }
            }
        }

        // The formatted sum and the currency are joined with a single space; with no checked
        // items, the sum part is 0 formatted by formatPrice.
        return tp.formatPrice() + " " + currency
    }


}
