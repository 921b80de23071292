/*
 * Looks up the adapter item behind each child and sets a bottom offset only for cart-item blocks.
 * Any other block, or an adapter that is not a BlocksAdapter, gets no space.
 */
package net.solmera.miswagstore.utilities

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.ui.adapters.BlocksAdapter
import net.solmera.miswagstore.ui.blocks.BlocksEnum

/**
 * spacePx below every cart-product block of the cart's block list.
 */
class CartBlockItemDecoration(private val spacePx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val block = (parent.adapter as? BlocksAdapter)?.getItem(parent.getChildAdapterPosition(view))
        // RecyclerView passes outRect zeroed, so other blocks need no reset.
        if (block?.type == BlocksEnum.CART_ITEM.type) outRect.bottom = spacePx
    }
}
