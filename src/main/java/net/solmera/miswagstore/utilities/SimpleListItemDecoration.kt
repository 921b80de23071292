/*
 * Puts spacePx above every item but position 0, so gaps fall only between neighbours.
 */
package net.solmera.miswagstore.utilities

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * spacePx between consecutive items of a vertical list.
 */
class SimpleListItemDecoration(private val spacePx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view with no adapter position (-1) also gets no gap.
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = spacePx
    }
}
