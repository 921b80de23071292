/*
 * Shows a block's labels as a RecyclerView whose FlexboxLayoutManager wraps the items onto as many
 * rows as they need. The constructor adds the list with uneven start and end padding and ties it
 * to the parent's top. bind casts the block content to a list of label items, hands it to the
 * shared LabelsAdapter and passes on the click listener.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.updatePaddingRelative
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.product_label.ProductLabelContent
import net.solmera.miswagstore.ui.adapters.LabelsAdapter
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.utilities.toDp

class ProductLabelBlockView(context: Context) : BaseBlock(context) {
    private val staggeredRV = RecyclerView(context)
    private val adapter = LabelsAdapter()

    init {
        val horizontalPadding = 16.toDp(resources)
        layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        staggeredRV.run {
            id = ConstraintLayout.generateViewId()
            adapter = this@ProductLabelBlockView.adapter
            layoutParams =
                    ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
            layoutManager = FlexboxLayoutManager(context)
            clipToPadding = false
            // End padding is half the start, for example 16dp start and 8dp end. With
            // clipToPadding off, items may still draw into that padding.
            updatePaddingRelative(
                    start = horizontalPadding,
                    end = horizontalPadding / 2
            )
        }

        addView(staggeredRV)

        ConstraintSet().also { set: ConstraintSet ->
            set.clone(this)
            set.connect(staggeredRV.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0.toDp(staggeredRV.resources))
        }.applyTo(this)
    }

    override fun bind(block: Block, position: Int, actionClickListener: (Action) -> Unit) {
        // The cast checks only that content is an ArrayList, not the element type. Any other
        // content type, or null, makes bind return without touching the adapter.
        @Suppress("UNCHECKED_CAST")
        val content = block.content as? ArrayList<ProductLabelContent> ?: return

        adapter.addAll(content)
        adapter.actionClickListener = actionClickListener
    }
}
