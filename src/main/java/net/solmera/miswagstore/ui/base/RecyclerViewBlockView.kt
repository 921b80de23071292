/*
 * Block view that owns a CardsBlockAdapter and a RecyclerView, both created in init from the block
 * type and properties. bind gives the adapter the click callback and the analytics block copy,
 * then either clears the adapter or replaces its items with the block content.
 */
package net.solmera.miswagstore.ui.base

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties
import net.solmera.miswagstore.ui.adapters.CardsBlockAdapter
import net.solmera.miswagstore.ui.blocks.BlocksEnum

abstract class RecyclerViewBlockView(context: Context,blockType: BlocksEnum,properties: BaseProperties?) : BaseBlock(context) {
    override fun bind(block: Block, position: Int,actionClickListener: (Action) -> Unit) {
        adapter.actionClickListener = actionClickListener
        adapter.addBlockForAnalytics(block)
        // Clearing without notification avoids a full-list refresh; otherwise addAll lets DiffUtil
        // update only the rows that changed.
        if (block.content == null)
            adapter.clear(false)
        else
            adapter.addAll(block.content!!)
    }

    val adapter: CardsBlockAdapter
    val recyclerView: RecyclerView

    var viewHashCode = 0
    init {

      this.adapter = CardsBlockAdapter(blockType, properties)
      recyclerView = RecyclerView(context)



        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        // The generated id gives the RecyclerView a unique id within the layout, which
        // ConstraintLayout constraints refer to.
        recyclerView.id = generateViewId()
        recyclerView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    }
}
