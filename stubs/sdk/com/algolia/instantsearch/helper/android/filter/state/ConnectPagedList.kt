// Stand-in for Algolia InstantSearch 2.x Android link of a filter state with a paged list: each
// filter change reloads the list (its data source is invalidated).
package com.algolia.instantsearch.helper.android.filter.state

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.algolia.instantsearch.core.connection.Connection
import com.algolia.instantsearch.core.connection.ConnectionImpl
import com.algolia.instantsearch.helper.android.list.reloadIfStale
import com.algolia.instantsearch.helper.filter.state.FilterState
import com.algolia.instantsearch.helper.filter.state.Filters

fun FilterState.connectPagedList(pagedList: LiveData<out PagedList<*>>): Connection = object : ConnectionImpl() {
    val reload: (Filters) -> Unit = { pagedList.value?.dataSource?.invalidate() }
    val staleCheck = reloadIfStale()

    override fun connect() {
        super.connect()
        filters.subscribe(reload)
        pagedList.observeForever(staleCheck)
    }

    override fun disconnect() {
        super.disconnect()
        filters.unsubscribe(reload)
        pagedList.removeObserver(staleCheck)
    }
}
