/*
 * ViewModel base that stores a scroll offset and per-key RecyclerView state so they survive view
 * recreation.
 */
package net.solmera.miswagstore.ui.base

import android.os.Parcelable
import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel() {
    var scrollViewY = 0
    var recyclerViewsPositions = HashMap<Int, Parcelable?>()
}
