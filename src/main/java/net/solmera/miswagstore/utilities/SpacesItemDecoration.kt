package net.solmera.miswagstore.utilities

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing per view type, built with builder().type(t).prop(...).buildType()...build(). Each item
 * gets the horizontal space on its trailing side (the left side in RTL), in a vertical grid only
 * between its columns, and the vertical space above it; the first row gets it only with
 * hasTopSpace, and the last row also gets it below with hasBottomSpace.
 */
class SpacesItemDecoration private constructor(private val props: Map<Int, Prop>) : RecyclerView.ItemDecoration() {

    private class Prop(
        val horizontal: Int,
        val vertical: Int,
        val hasTopSpace: Boolean,
        val hasBottomSpace: Boolean,
        val isRtl: Boolean
    )

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val holder = parent.getChildViewHolder(view)
        val prop = props[holder.itemViewType] ?: return
        val position = holder.bindingAdapterPosition
        val manager = parent.layoutManager
        val span = (manager as? GridLayoutManager)?.spanCount ?: 1
        // In a horizontal list the rows are the spans; in a vertical one every span items make a row.
        val isHorizontal = (manager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        val row = if (isHorizontal) position % span else position / span
        val lastRow = if (isHorizontal) span - 1 else (state.itemCount - 1) / span
        if (!isHorizontal && span > 1) {
            // Columns share the gaps between them, so every cell is (width - (span - 1) gaps) / span.
            val column = position % span
            val start = column * prop.horizontal / span
            val end = prop.horizontal - (column + 1) * prop.horizontal / span
            outRect.left = if (prop.isRtl) end else start
            outRect.right = if (prop.isRtl) start else end
        } else if (prop.isRtl) outRect.left = prop.horizontal else outRect.right = prop.horizontal
        if (row > 0 || prop.hasTopSpace) outRect.top = prop.vertical
        if (prop.hasBottomSpace && row == lastRow) outRect.bottom = prop.vertical
    }

    class Builder {
        private val props = HashMap<Int, Prop>()
        private var type = 0

        fun type(viewType: Int) = apply { type = viewType }

        fun prop(horizontal: Int, vertical: Int, hasTopSpace: Boolean, hasBottomSpace: Boolean, isRtl: Boolean) =
            apply { props[type] = Prop(horizontal, vertical, hasTopSpace, hasBottomSpace, isRtl) }

        fun buildType() = this

        fun build() = SpacesItemDecoration(props)
    }

    companion object {
        fun builder() = Builder()
    }
}
