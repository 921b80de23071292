// Stand-in for AndroidSwipeLayout list adapter: rows are made once by generateView and filled by
// fillValues on every getView.
package com.daimajia.swipe.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

abstract class BaseSwipeAdapter : BaseAdapter() {
    abstract fun getSwipeLayoutResourceId(position: Int): Int
    abstract fun generateView(position: Int, parent: ViewGroup): View
    abstract fun fillValues(position: Int, convertView: View)

    final override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (convertView ?: generateView(position, parent)).also { fillValues(position, it) }
}
