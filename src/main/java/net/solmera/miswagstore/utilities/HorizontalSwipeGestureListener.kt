package net.solmera.miswagstore.utilities

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Reports horizontal flings over the list: onSwipeStart when the finger moves toward the start
 * edge (left in LTR, so toward the next page), onSwipeEnd when it moves toward the end edge.
 * It only watches; the list still handles every touch.
 */
class HorizontalSwipeGestureListener(
    context: Context,
    private val recyclerView: RecyclerView,
    private val listener: OnSwipeListener
) : RecyclerView.OnItemTouchListener {

    interface OnSwipeListener {
        fun onSwipeStart()
        fun onSwipeEnd()
    }

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (abs(velocityX) <= abs(velocityY)) return false
            val isRtl = recyclerView.layoutDirection == View.LAYOUT_DIRECTION_RTL
            if ((velocityX < 0) != isRtl) listener.onSwipeStart() else listener.onSwipeEnd()
            return false
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        detector.onTouchEvent(e)
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
