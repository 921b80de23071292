// Stand-in for Algolia InstantSearch 2.x search box with paged lists: the typed query goes to the
// searcher, and a submitted query reloads the paged lists (their data sources are invalidated).
package com.algolia.instantsearch.helper.android.searchbox

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.algolia.instantsearch.core.connection.ConnectionImpl
import com.algolia.instantsearch.core.subscription.SubscriptionEvent
import com.algolia.instantsearch.core.subscription.SubscriptionValue
import com.algolia.instantsearch.helper.android.list.reloadIfStale
import com.algolia.instantsearch.helper.searcher.SearcherSingleIndex

class SearchBoxViewModel {
    val query = SubscriptionValue<String?>(null)
    val eventSubmit = SubscriptionEvent<String?>()
}

class SearchBoxConnectorPagedList(
    val searcher: SearcherSingleIndex,
    val pagedList: List<LiveData<out PagedList<*>>>,
    val viewModel: SearchBoxViewModel = SearchBoxViewModel()
) : ConnectionImpl() {
    /**
     * Typing only stores the text in this stub, and the lists reload only on submit; the library's
     * default as-you-type mode also reloads the paged lists on each query change.
     */
    private val onQuery: (String?) -> Unit = { searcher.setQuery(it) }
    private val onSubmit: (String?) -> Unit = {
        searcher.setQuery(it)
        pagedList.forEach { list -> list.value?.dataSource?.invalidate() }
    }
    private val staleCheck = reloadIfStale()

    override fun connect() {
        super.connect()
        viewModel.query.subscribe(onQuery)
        viewModel.eventSubmit.subscribe(onSubmit)
        pagedList.forEach { it.observeForever(staleCheck) }
    }

    override fun disconnect() {
        super.disconnect()
        viewModel.query.unsubscribe(onQuery)
        viewModel.eventSubmit.unsubscribe(onSubmit)
        pagedList.forEach { it.removeObserver(staleCheck) }
    }
}
