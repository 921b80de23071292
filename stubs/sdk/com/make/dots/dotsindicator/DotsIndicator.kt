// Stand-in for DotsIndicator: one dot per page of a ViewPager, the current one dark; the dots are
// redrawn when the pager's data set changes (through dataSetObserver).
package com.make.dots.dotsindicator

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

/**
 * Rebuilds every dot on each page change or dataSetObserver call; the observer fires only once
 * registered with the pager's adapter, which this class does not do.
 */
class DotsIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var pager: ViewPager? = null

    val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() = refresh()
    }

    init {
        gravity = Gravity.CENTER
    }

    fun setViewPager(viewPager: ViewPager) {
        pager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = refresh()
        })
        refresh()
    }

    private fun refresh() {
        removeAllViews()
        val pager = pager ?: return
        val size = (8 * resources.displayMetrics.density).toInt()
        repeat(pager.adapter?.count ?: 0) { i ->
            addView(View(context).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(if (i == pager.currentItem) Color.DKGRAY else Color.LTGRAY)
                }
                layoutParams = LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) }
            })
        }
    }
}
