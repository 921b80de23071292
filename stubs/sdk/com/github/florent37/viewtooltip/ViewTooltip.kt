// Stand-in for ViewTooltip: a rounded text bubble shown in a popup above (TOP) the view, hidden
// after the given time when autoHide is on, or when tapped.
package com.github.florent37.viewtooltip

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

class ViewTooltip private constructor(private val activity: Activity, private val view: View) {
    enum class Position { TOP }

    private var autoHide = true
    private var duration = 4000L
    private var corner = 0
    private var position = Position.TOP
    private var text = ""

    fun autoHide(autoHide: Boolean, duration: Long) = apply { this.autoHide = autoHide; this.duration = duration }
    fun corner(corner: Int) = apply { this.corner = corner }
    fun position(position: Position) = apply { this.position = position }
    fun text(text: String) = apply { this.text = text }

    /**
     * The tooltip here is a plain rounded label in a PopupWindow, with no arrow pointing at the
     * view as ViewTooltip draws, and show() hands back that PopupWindow.
     */
    fun show(): PopupWindow {
        val pad = (8 * activity.resources.displayMetrics.density).toInt()
        val label = TextView(activity).apply {
            text = this@ViewTooltip.text
            setTextColor(Color.WHITE)
            setPadding(pad * 2, pad, pad * 2, pad)
            background = GradientDrawable().apply { setColor(Color.DKGRAY); cornerRadius = corner.toFloat() }
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }
        val popup = PopupWindow(label, label.measuredWidth, label.measuredHeight)
        label.setOnClickListener { popup.dismiss() }
        popup.showAsDropDown(view, (view.width - label.measuredWidth) / 2, -(view.height + label.measuredHeight))
        if (autoHide) view.postDelayed({ popup.dismiss() }, duration)
        return popup
    }

    companion object {
        @JvmStatic
        fun on(activity: Activity, view: View) = ViewTooltip(activity, view)
    }
}
