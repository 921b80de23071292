// Stand-in for ChocoBar: a Material snackbar on the activity's content (green when asked for).
package com.pd.chocobar

import android.app.Activity
import android.graphics.Color
import com.google.android.material.snackbar.Snackbar

class ChocoBar private constructor() {
    class Builder {
        private var activity: Activity? = null
        private var text: String? = null
        private var duration = Snackbar.LENGTH_SHORT
        private var color: Int? = null

        fun setActivity(activity: Activity) = apply { this.activity = activity }
        fun setText(text: String) = apply { this.text = text }
        /** Snackbar durations: -1 short, 0 long, -2 until dismissed, or milliseconds. */
        fun setDuration(duration: Int) = apply { this.duration = duration }
        fun green() = apply { color = Color.parseColor("#4CAF50") }

        fun show(): Snackbar? {
            val root = activity?.findViewById<android.view.View>(android.R.id.content) ?: return null
            return Snackbar.make(root, text.orEmpty(), duration).apply {
                color?.let { view.setBackgroundColor(it) }
                show()
            }
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
