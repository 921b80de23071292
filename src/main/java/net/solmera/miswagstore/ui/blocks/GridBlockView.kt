/*
 * Shows a block's items as a grid in a RecyclerView that scrolls horizontally or vertically, as
 * set by the grid properties. The constructor places the recycler view and adapter that come from
 * the base class, then derives the span count, item spacing and padding from the properties, using
 * defaults when none are given. bind sets the overscroll behaviour from the item count before
 * passing the block on to the base class bind.
 */
package net.solmera.miswagstore.ui.blocks

import android.animation.LayoutTransition
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.grid.GridProperties
import net.solmera.miswagstore.ui.base.BaseCardAdapter
import net.solmera.miswagstore.ui.base.DynamicBlockView
import net.solmera.miswagstore.utilities.SpacesItemDecoration
import net.solmera.miswagstore.utilities.toDp

internal class GridBlockView(
    context: Context,
    blockType: BlocksEnum,
    tempProperties: GridProperties?
) : DynamicBlockView(context, blockType, tempProperties) {

    /**
     * Null properties are replaced by the defaults, so every later call reads non-null values.
     */
    val properties: GridProperties = tempProperties ?: GridProperties.defaultGridProperties()

    /**
     * Only the exact string "horizontal" selects horizontal scrolling; any other value, null
     * included, gives a vertical grid.
     */
    private val isHorizontal: Boolean = properties.direction == "horizontal"

    init {
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutTransition = LayoutTransition()
        addView(recyclerView)
        recyclerView.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView.id = ConstraintLayout.generateViewId()
        // Spans run across the scroll direction: a horizontal grid with 2 rows stacks two items in
        // each column, and a vertical grid with 3 columns puts three items in each row.
        val spanCount = if (isHorizontal) properties.getRows() else properties.getColumns()
        val manager = recyclerView.setup(adapter, spanCount, isHorizontal)
        if (isHorizontal)
            // Only horizontal grids set the manager's prefetch count, to four items.
            manager.initialPrefetchItemCount = 4
        recyclerView.addItemDecoration(
            SpacesItemDecoration
                .builder()
                .type(adapter.itemViewType)
                .prop(
                    properties.getInteritemSpacing() toDp resources,
                    properties.getLineSpacing() toDp resources,
                    hasTopSpace = false, hasBottomSpace = false, isRtl = resources.getBoolean(R.bool.is_right_to_left)
                )
                .buildType()
                .build()
        )
        // The margins are converted with toDp and used as padding, the same value on left and
        // right and the same value on top and bottom.
        recyclerView.setPadding(
            properties.getLeftRightMargins() toDp resources, properties.getTopBottomMargins() toDp resources,
            properties.getLeftRightMargins() toDp resources, properties.getTopBottomMargins() toDp resources
        )

        // Without this, items would be clipped at the padding edge instead of scrolling through
        // it.
        recyclerView.clipToPadding = false
    }

    override fun bind(
        block: Block,
        position: Int,
        actionClickListener: (action: Action) -> Unit
    ) {
        // Overscroll is shown only when a horizontal grid has more items than one page of columns
        // × rows. With 3 columns and 2 rows, 7 items give ALWAYS, while 6 items, or null content
        // counted as 0, give NEVER.
        if (isHorizontal && (block.content?.size ?: 0) > properties.getColumns() * properties.getRows()) {
            recyclerView.overScrollMode = View.OVER_SCROLL_ALWAYS
        } else {
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        }
        super.bind(block, position, actionClickListener)
    }

    /**
     * Attaches the adapter, builds a GridLayoutManager in the chosen orientation and returns it,
     * so the caller can still adjust it, for example the prefetch count.
     */
    private fun <T> RecyclerView.setup(
        adapter: RecyclerView.Adapter<BaseCardAdapter<T>.Holder>,
        spanCount: Int,
        isHorizontal: Boolean
    ): GridLayoutManager {
        this.adapter = adapter
        setHasFixedSize(true)
        val manager =
            GridLayoutManager(context, spanCount, if (isHorizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false)
        layoutManager = manager
        return manager
    }
}
