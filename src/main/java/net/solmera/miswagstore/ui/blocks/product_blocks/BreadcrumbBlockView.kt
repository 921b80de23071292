/*
 * Shows a block's breadcrumb trail as a horizontally scrolling list. The constructor builds a
 * RecyclerView with a BreadcrumbAdapter and pins it under the top edge with side margins. bind
 * later feeds the block's content and click callback into that same adapter, which is created once
 * and reused across bind calls.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.product_category.BreadcrumbContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product_category.BreadcrumbProperties
import net.solmera.miswagstore.ui.adapters.BreadcrumbAdapter
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.utilities.toDp

class BreadcrumbBlockView(context: Context) : BaseBlock(context) {
    private val breadCrumbRV = RecyclerView(context)
    private val breadcrumbAdapter = BreadcrumbAdapter()

    init {

        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // A generated id is required because the ConstraintSet below refers to the child only by
        // its id.
        breadCrumbRV.id = ConstraintLayout.generateViewId()
        breadCrumbRV.adapter = breadcrumbAdapter
        breadCrumbRV.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        breadCrumbRV.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        breadCrumbRV.clipToPadding = false
        addView(breadCrumbRV)

        // clone must run after addView so that the set includes the RecyclerView; applyTo then
        // writes the 8 dp top margin and 16 dp start and end margins back to this layout.
        ConstraintSet().apply {
            clone(this@BreadcrumbBlockView)
            connect(breadCrumbRV.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 8.toDp(breadCrumbRV.resources))
            connect(breadCrumbRV.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 16.toDp(breadCrumbRV.resources))
            connect(breadCrumbRV.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 16.toDp(breadCrumbRV.resources))

            applyTo(this@BreadcrumbBlockView)
        }
    }

    override fun bind(block: Block, position: Int, actionClickListener: (Action) -> Unit) {
        val breadcrumbProperty = block.properties
        // A block whose properties are not BreadcrumbProperties is ignored, and the adapter keeps
        // whatever it already held.
        if (breadcrumbProperty !is BreadcrumbProperties) return
        val breadcrumbContent = block.content
        if (breadcrumbContent != null) {
            // The unchecked cast requires content to be an ArrayList of BreadcrumbContent, or it
            // throws at this line. Null content skips both the items and the listener.
            breadcrumbAdapter.addAll(breadcrumbContent as ArrayList<BreadcrumbContent>)
            breadcrumbAdapter.actionClickListener = actionClickListener
        }
    }
}
