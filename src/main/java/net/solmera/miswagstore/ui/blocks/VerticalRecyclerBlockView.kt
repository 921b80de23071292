/*
 * Hosts the base class adapter in a full-width, wrap-height recycler. Nested scrolling is turned
 * off so the list does not scroll on its own inside a scrolling parent. The recycler is added to
 * this view once setup is done.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties
import net.solmera.miswagstore.ui.base.RecyclerViewBlockView
import net.solmera.miswagstore.utilities.setup

class VerticalRecyclerBlockView(
    context: Context,
    blockType: BlocksEnum, properties: BaseProperties?
) : RecyclerViewBlockView(context, blockType, properties) {

    init {
        recyclerView.setup(adapter)
        recyclerView.isNestedScrollingEnabled = false
        layoutParams = ConstraintLayout.LayoutParams(-1, -2)
        addView(recyclerView)
    }
}
