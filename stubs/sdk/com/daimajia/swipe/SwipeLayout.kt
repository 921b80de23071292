// Stand-in for AndroidSwipeLayout: a layout whose top child (the surface) slides aside to show the
// view added for an edge; open/close move it (no finger dragging).
package com.daimajia.swipe

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class SwipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    enum class DragEdge { Left, Right }

    private val dragViews = mutableMapOf<DragEdge, View?>()
    var openEdge: DragEdge? = null
        private set

    fun addDrag(edge: DragEdge, view: View?) {
        dragViews[edge] = view
    }

    fun open(smooth: Boolean, edge: DragEdge) {
        val width = dragViews[edge]?.width?.toFloat() ?: return
        openEdge = edge
        slide(if (edge == DragEdge.Right) -width else width, smooth)
    }

    fun close(smooth: Boolean) {
        openEdge = null
        slide(0f, smooth)
    }

    private fun slide(x: Float, smooth: Boolean) {
        val surface = getChildAt(childCount - 1) ?: return
        if (smooth) surface.animate().translationX(x) else surface.translationX = x
    }
}
