/*
 * Adds spacing around the items of a RecyclerView row.
 */
package net.solmera.miswagstore.utilities

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RowSpacesItemDecoration(private val space: Int, private val isRTL: Boolean) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // With space 16 in left-to-right layout, the first item gets left 16 and right 4, and the
        // last item gets the mirror. RTL swaps the sides. Inner gaps are 4 plus 4. A single item
        // uses this first branch.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.right = space / if (isRTL) 1 else 4
            outRect.left = space / if (isRTL) 4 else 1
        } else if (parent.getChildAdapterPosition(view) == (state.itemCount - 1)) {
            outRect.right = space / if (isRTL) 4 else 1
            outRect.left = space / if (isRTL) 1 else 4
        } else {
            outRect.right = space / 4
            outRect.left = space / 4
        }

        outRect.bottom = space / 2
        outRect.top = space / 2
    }
}
