/*
 * Inflates a layout resource off the main thread into this FrameLayout and queues callers' view
 * work until the inflated view is attached. invokeWhenInflated either runs an action at once or
 * stores it, and the inflate callback drains that queue once the view is in place.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater

class AsyncFrameLayout(context: Context) : FrameLayout(context) {

    /**
     * Actions queued before inflation finishes; if inflateAsync is never called, they never run.
     */
    private var pendingActions = mutableListOf<(AsyncFrameLayout) -> Unit>()
    private var isInflated = false

    init {
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun inflateAsync(layoutResId: Int) {
        val layout = this
        AsyncLayoutInflater(context).inflate(layoutResId, this) { view, resid, parent ->
            layout.addView(view)
            // Set after addView so that any action run from now on can find the inflated children.
            isInflated = true

            // Execute pending actions
            pendingActions.forEach { action -> action(layout) }
            pendingActions.clear()
        }
    }

    /**
     * This method ensures that subviews are accessed only after the layout is inflated.
     */
    fun invokeWhenInflated(action: (AsyncFrameLayout) -> Unit) {
        if (isInflated) {
            action(this)
        } else {
            pendingActions.add(action)
        }
    }
}
