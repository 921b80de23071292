// Stand-in for PullRefreshLayout: the AndroidX pull-to-refresh layout with the library's own
// refresh listener type.
package com.baoyz.widget

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class PullRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {
    fun interface OnRefreshListener {
        fun onRefresh()
    }

    fun setOnRefreshListener(listener: OnRefreshListener?) =
        super.setOnRefreshListener(listener?.let { SwipeRefreshLayout.OnRefreshListener { it.onRefresh() } })
}
