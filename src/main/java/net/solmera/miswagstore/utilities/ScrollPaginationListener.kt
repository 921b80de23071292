/*
 * Requests the next page when a list backed by a LinearLayoutManager is scrolled to its end, using
 * a scroll listener registered at construction. isLoading blocks further requests until the caller
 * reports the result through finished, which can also set isLastPage to stop paging. reset returns
 * the offset to the first page.
 */
package net.solmera.miswagstore.utilities

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScrollPaginationListener(recyclerView: RecyclerView, paginationListener: PaginationListener) {
    var isLoading = false
    var isLastPage = false
    var currentOffset = 1
    val pageSize = 20

    init {
        // Throws if the RecyclerView has no layout manager or has one that is not a
        // LinearLayoutManager.
        val manager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val childCount = manager.childCount
                val itemCount = manager.itemCount
                val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                if (!isLoading && !isLastPage)
                    // Fires once the last item is visible. For example, 20 items with first
                    // visible 14 and 6 children gives 20 >= 20, so the offset moves from 1 to 2.
                    if (childCount + firstVisibleItemPosition >= itemCount && firstVisibleItemPosition >= 0 && itemCount >= pageSize) {
                        isLoading = true
                        currentOffset++
                        paginationListener.onLoadMore(currentOffset)
                    }
            }
        })
    }

    fun finished(isLastPage: Boolean) {
        this.isLastPage = isLastPage
        isLoading = false
    }

    fun reset() {
        isLastPage = false
        currentOffset = 1
    }

    interface PaginationListener {
        fun onLoadMore(nextOffset: Int)
    }
}
