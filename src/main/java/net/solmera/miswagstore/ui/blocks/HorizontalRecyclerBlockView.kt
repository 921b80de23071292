/*
 * Shows a block's items in one horizontally scrolling row, using the recycler view and adapter
 * that the base class provides. The constructor adds the recycler view, sets it to horizontal with
 * fixed size, and adds a gap decoration of 16 converted with toDp. The resource's right-to-left
 * flag is passed to the decoration so the gaps follow the layout direction.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties
import net.solmera.miswagstore.ui.base.RecyclerViewBlockView
import net.solmera.miswagstore.utilities.RowSpacesItemDecoration
import net.solmera.miswagstore.utilities.setup
import net.solmera.miswagstore.utilities.toDp

internal class HorizontalRecyclerBlockView(
    context: Context,
    blockType: BlocksEnum,
    properties: BaseProperties?
) : RecyclerViewBlockView(context, blockType, properties) {

    init {
        addView(recyclerView)
        recyclerView.setup(adapter, horizontal = true, isFixedSize = true)
        // The row fills the parent's width and takes its height from its content.
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView.addItemDecoration(
            RowSpacesItemDecoration(
                16 toDp resources,
                resources.getBoolean(R.bool.is_right_to_left)
            )
        )
    }

}
