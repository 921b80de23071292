// Stand-in for Algolia InstantSearch 2.x Android paging: a paging-2 data source that loads the
// searcher's pages of hits (each turned into an item by the transformer), and autoScrollToStart.
// A list is reloaded when its query changed while it was being built (see reloadIfStale).
package com.algolia.instantsearch.helper.android.list

import androidx.lifecycle.Observer
import androidx.paging.DataSource
import androidx.paging.PagedList
import androidx.paging.PageKeyedDataSource
import androidx.recyclerview.widget.RecyclerView
import com.algolia.instantsearch.helper.searcher.SearcherSingleIndex
import com.algolia.search.model.response.ResponseSearch

class SearcherSingleIndexDataSource<T : Any>(
    private val searcher: SearcherSingleIndex,
    private val transformer: (ResponseSearch.Hit) -> T
) : PageKeyedDataSource<Int, T>() {

    class Factory<T : Any>(
        private val searcher: SearcherSingleIndex,
        private val transformer: (ResponseSearch.Hit) -> T
    ) : DataSource.Factory<Int, T>() {
        override fun create(): DataSource<Int, T> = SearcherSingleIndexDataSource(searcher, transformer)
    }

    private var initialLoadSize = 0
    private var loadedFor: Any? = null

    /** The query's text and filters (not its paging). */
    private fun key() = Triple(searcher.query.query, searcher.query.facetFilters, searcher.query.numericFilters)

    internal fun invalidateIfStale() {
        if (loadedFor != null && loadedFor != key()) invalidate()
    }

    /** The first load may be larger than a page; later keys count pages of the later size after it. */
    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, T>) {
        initialLoadSize = params.requestedLoadSize
        val key = key()
        val response = search(0, initialLoadSize)
        val next = if (response != null && response.nbHits > initialLoadSize) 1 else null
        callback.onResult(response?.hits.orEmpty().map(transformer), null, next)
        loadedFor = key
        // the query changed while this page was loading: the list is reloaded for the new one
        invalidateIfStale()
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
        val page = params.key + initialLoadSize / params.requestedLoadSize - 1
        val response = search(page, params.requestedLoadSize)
        val next = if (response != null && page + 1 < response.nbPages) params.key + 1 else null
        callback.onResult(response?.hits.orEmpty().map(transformer), next)
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, T>) = Unit

    /** null when the search fails (the searcher publishes the error). */
    private fun search(page: Int, hitsPerPage: Int): ResponseSearch? {
        searcher.query.page = page
        searcher.query.hitsPerPage = hitsPerPage
        return runCatching { searcher.search() }.getOrNull()
    }
}

/**
 * Observes the lists a connector reloads: one published after its query changed (the change
 * came between its load and its publication, and so reloaded the list before it) is reloaded.
 */
internal fun reloadIfStale() = Observer<PagedList<*>?> {
    (it?.dataSource as? SearcherSingleIndexDataSource<*>)?.invalidateIfStale()
}

/** Scrolls back to the top when items are put at the start of the adapter (a new result list). */
fun RecyclerView.autoScrollToStart(adapter: RecyclerView.Adapter<*>) {
    adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            if (positionStart == 0) scrollToPosition(0)
        }
    })
}
