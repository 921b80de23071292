/*
 * Reserves one pixel under each row whose adapter position is below itemCount - 1, and onDraw
 * paints exactly that strip, so the offset and the drawn rect must keep the same one-pixel height.
 */
package net.solmera.miswagstore.utilities

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.R

/**
 * A 1-px line below every row but the last.
 */
class SimpleDividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.separator_gray) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With 5 items, positions 0 to 3 get the pixel and position 4 gets none.
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) outRect.bottom = 1
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.children.forEach { child ->
            if (parent.getChildAdapterPosition(child) < state.itemCount - 1)
                // Fills the list's width inside its horizontal padding, from the child's bottom
                // edge down one pixel.
                c.drawRect(
                    parent.paddingLeft.toFloat(), child.bottom.toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), child.bottom + 1f, paint
                )
        }
    }
}
