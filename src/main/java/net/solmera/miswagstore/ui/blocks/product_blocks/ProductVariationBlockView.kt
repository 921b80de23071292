/*
 * Builds a product-option block: a header row with a bold title, a colon separator, a color swatch
 * and the selected option's name, sitting above a RecyclerView of options fed by VariationAdapter.
 * The constructor lays out every view in code and sizes the list by getRows. Sizes get a flexbox
 * layout and other types a horizontal grid. Either bind overload hands the items and a wrapped
 * click listener to the adapter. The wrapper rewrites the header from the action's var_title
 * before passing the action on, and the selection callback rewrites it from the chosen
 * VariationContent or SizeContent.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.var_colors.VariationContent
import net.solmera.miswagstore.model.data_models.responses.blocks.var_colors.VariationProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.var_sizes.SizeContent
import net.solmera.miswagstore.model.data_models.responses.blocks.var_sizes.SizeProperties
import net.solmera.miswagstore.ui.adapters.VariationAdapter
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.intColorStateList
import net.solmera.miswagstore.utilities.toDp

/**
 * Lint flags custom views without the standard (Context, AttributeSet) constructor; this one takes
 * a block type and properties instead, so it is built in code rather than inflated from XML.
 */
@SuppressLint("ViewConstructor")
class ProductVariationBlockView(
    context: Context,
    blockType: BlocksEnum,
    properties: BaseProperties?
) :
    BaseBlock(context) {

    /**
     * Horizontal header row holding the title, separator, swatch and option name in that order.
     */
    private val container = LinearLayoutCompat(context)
    internal val colorView = AppCompatImageView(context)
    internal val titleTextView = AppCompatTextView(context)
    internal val separatorTextView = AppCompatTextView(context)
    internal val colorTitleTextView = AppCompatTextView(context)
    val recyclerView = RecyclerView(context)
    /**
     * Shared by both bind overloads; each call replaces its listener and adds the given items.
     */
    val variationAdapter = VariationAdapter()

    init {
        val textSize =
            resources.getDimension(R.dimen.text_size_14)
        val textColor = ContextCompat.getColor(context, R.color.text_black)
        val title = properties.getTitle()
        val size = toDp(16, resources)
        val startMargin = toDp(8, resources)

        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        container.apply {
            id = ConstraintLayout.generateViewId()
            gravity = Gravity.CENTER_VERTICAL
            orientation = LinearLayoutCompat.HORIZONTAL
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        titleTextView.apply {
            id = ConstraintLayout.generateViewId()
            layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setTextColor(textColor)
            text = title
            FontResourcesHolder.fontBold(this)
        }
        separatorTextView.apply {
            id = ConstraintLayout.generateViewId()
            text = ":"
            layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setTextColor(textColor)
            FontResourcesHolder.fontBold(this)
        }
        separatorTextView.gone()
        colorTitleTextView.apply {
            id = ConstraintLayout.generateViewId()
            // A zero width with weight 1 makes the option name take whatever width is left after
            // the title, separator and swatch.
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            layoutParams = LinearLayoutCompat.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = startMargin
                weight = 1f
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setTextColor(textColor)
        }
        colorView.apply {
            id = ConstraintLayout.generateViewId()
            layoutParams = LinearLayoutCompat.LayoutParams(
                size,
                size
            ).apply {
                marginStart = startMargin
            }
            // The rounded drawable is the swatch shape; bind tints it with the option color
            // through backgroundTintList.
            background = ContextCompat.getDrawable(
                context,
                R.drawable.corner_10dp
            )
        }
        recyclerView.apply {
            val startPadding = toDp(16, resources)
            val bottomPadding = toDp(8, resources)
            // End padding is half the start padding (16 versus 8), and clipToPadding false lets
            // items scroll through the padding instead of being cut at it.
            setPaddingRelative(
                startPadding,
                paddingTop,
                startPadding / 2,
                bottomPadding
            )
            id = ConstraintLayout.generateViewId()
            adapter = variationAdapter
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            clipToPadding = false
        }

        // The same row count drives the adapter and the grid span, so with rows = 2 the options
        // fill two rows and scroll sideways.
        val rows = properties.getRows()
        variationAdapter.rows = rows

        val layoutManager: RecyclerView.LayoutManager = when (blockType) {
            BlocksEnum.PRODUCT_SIZES -> {
                // Sizes use a flexbox layout so chips flow in place, and the view is not treated
                // as a scroll container.
                recyclerView.isScrollContainer = false
                FlexboxLayoutManager(context)
            }
            BlocksEnum.PRODUCT_VARIATIONS -> {
                GridLayoutManager(context, rows, GridLayoutManager.HORIZONTAL, false)
            }
            else -> {
                GridLayoutManager(context, rows, GridLayoutManager.HORIZONTAL, false)
            }
        }
        recyclerView.layoutManager = layoutManager

        // Children must be added before the ConstraintSet clones this layout, otherwise the clone
        // has no entries for their ids.
        addView(container)
        addView(recyclerView)
        container.addView(titleTextView)
        container.addView(separatorTextView)
        container.addView(colorView)
        container.addView(colorTitleTextView)

        ConstraintSet().apply {
            clone(this@ProductVariationBlockView)

            // A target id of 0 equals ConstraintSet.PARENT_ID, so the header is pinned to the
            // block's top, start and end.
            connect(container.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, toDp(8, container.resources))
            connect(
                container.id,
                ConstraintSet.END,
                0,
                ConstraintSet.END,
                toDp(16, container.resources)
            )
            connect(
                container.id,
                ConstraintSet.START,
                0,
                ConstraintSet.START,
                toDp(16, container.resources)
            )
            // The list hangs below the header row; its own width is MATCH_PARENT, so only its top
            // needs a constraint.
            connect(
                recyclerView.id,
                ConstraintSet.TOP,
                container.id,
                ConstraintSet.BOTTOM,
                toDp(8, recyclerView.resources)
            )
            applyTo(this@ProductVariationBlockView)
        }

        //preview
        if (isInEditMode) {
            titleTextView.text = "variation title"
            colorTitleTextView.text = "color name"
            recyclerView.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 100
            )
            recyclerView.background =
                ContextCompat.getDrawable(context, R.drawable.shape_action_button_red)
            colorView.backgroundTintList = ContextCompat.getColorStateList(context, R.color.green)
        }
    }

    override fun bind(
        block: Block,
        position: Int,
        actionClickListener: (Action) -> Unit
    ) {
        // The adapter keeps its own copy of the block, not the caller's instance.
        variationAdapter.block = block.copy()
        block.content?.let { itemList ->
            val localClickListener = { action: Action ->
                action.apply {
                    // Every forwarded action is tagged with this block's id and the
                    // PRODUCT_VARIATIONS type, whatever blockType the view was built with.
                    blockId = block.id
                    blockType = BlocksEnum.PRODUCT_VARIATIONS.type
                    val varTitle = action.map["var_title"].toString()
                    colorTitleTextView.text = varTitle
                    colorTitleTextView.isVisible = varTitle.isNotEmpty()
                    separatorTextView.isVisible = varTitle.isNotEmpty()
                }
                actionClickListener(action)
            }
            // Written by the selection callback; if the callback does not run before addAll
            // returns, the scroll below targets index 0.
            var selectedPosition = 0
            variationAdapter.apply {
                this.actionClickListener = localClickListener
            }.addAll(itemList) { current ->
                Log.d("SOLMERA_TAG", "current selection: $current")
                selectedPosition = itemList.indexOf(current)

                if (current is VariationContent) {
                    val intColorState = current.color.intColorStateList()

                    // Color titles get a trailing space before the separator; size titles do not.
                    val title = block.properties.getTitle() + " "
                    val varTitle = current.title.toString()

                    // The swatch shows only when the color string is neither null nor empty.
                    colorView.isVisible = current.color.isNullOrEmpty().not()
                    colorView.backgroundTintList = intColorState
                    titleTextView.text = title
                    colorTitleTextView.text = varTitle
                    separatorTextView.isVisible = varTitle.isNotEmpty()
                }

                if (current is SizeContent) {
                    val title = block.properties.getTitle()
                    val varTitle = current.title.toString()

                    // Sizes never show a swatch.
                    colorView.gone()
                    titleTextView.text = title
                    colorTitleTextView.text = varTitle
                    separatorTextView.isVisible = varTitle.isNotEmpty()
                }
            }
            // With an empty list, 0 < 0 fails, so no scroll is attempted.
            if (selectedPosition < itemList.size) recyclerView.scrollToPosition(selectedPosition)
        }
    }

    /**
     * This overload binds a bare title and item list. Unlike the Block overload, it does not set
     * blockId on actions, and it forwards the adapter's action for a selection through the same
     * wrapper as a click.
     */
    fun bind(
        title: String?,
        itemList: List<BaseContent>?,
        actionClickListener: (Action) -> Unit
    ) {
        // A null list leaves the block exactly as it was, including its previous title.
        if (itemList == null) return

        val localClickListener = { action: Action ->
            action.apply {
                blockType = BlocksEnum.PRODUCT_VARIATIONS.type
                val varTitle = action.map["var_title"].toString()
                colorTitleTextView.text = varTitle
                colorTitleTextView.isVisible = varTitle.isNotEmpty()
                separatorTextView.isVisible = varTitle.isNotEmpty()
            }
            actionClickListener(action)
        }
        var selectedPosition = 0

        titleTextView.text = title

        variationAdapter.apply {
            this.actionClickListener = localClickListener
        }
            .apply {
                // Only the first item is preselected, and only when it is a SizeContent whose
                // isAvailable is exactly true; a null flag counts as unavailable.
                itemList.forEachIndexed { index, baseContent ->
                    if (index == 0 && baseContent is SizeContent) {
                        if(baseContent.isAvailable == true)baseContent.selected = true
                    }
                }
            }
            .addAll(ArrayList(itemList)) { current ->
                if (current != null) variationAdapter.variationAction(current)?.let {
                    localClickListener(it)
                }
                selectedPosition = itemList.indexOf(current)

                if (current is VariationContent) {
                    val intColorState = current.color.intColorStateList()
                    val varTitle = current.title.toString()

                    colorView.isVisible = current.color.isNullOrEmpty().not()
                    colorView.backgroundTintList = intColorState
                    colorTitleTextView.text = varTitle
                    separatorTextView.isVisible = varTitle.isNotEmpty()
                }

                if (current is SizeContent) {
                    val varTitle = current.title.toString()

                    colorView.gone()
                    colorTitleTextView.text = varTitle
                    separatorTextView.isVisible = varTitle.isNotEmpty()
                }
            }
        if (selectedPosition < itemList.size) recyclerView.scrollToPosition(selectedPosition)
    }

    /**
     * Only VariationProperties and SizeProperties carry a title; any other type and null
     * properties give an empty string.
     */
    internal fun BaseProperties?.getTitle() =
        if (this is VariationProperties) title
        else if (this is SizeProperties) title
        else ""
}
