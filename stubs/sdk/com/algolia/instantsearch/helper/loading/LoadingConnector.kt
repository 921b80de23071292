// Stand-in for Algolia InstantSearch 2.x loading connector: mirrors the searcher's loading state.
package com.algolia.instantsearch.helper.loading

import com.algolia.instantsearch.core.connection.ConnectionImpl
import com.algolia.instantsearch.core.subscription.SubscriptionValue
import com.algolia.instantsearch.helper.searcher.SearcherSingleIndex

/**
 * Unlike the library's, this view model has no reload event that runs the search again.
 */
class LoadingViewModel {
    val isLoading = SubscriptionValue(false)
}

class LoadingConnector(val searcher: SearcherSingleIndex, val viewModel: LoadingViewModel = LoadingViewModel()) :
    ConnectionImpl() {
    private val onLoading: (Boolean) -> Unit = { viewModel.isLoading.value = it }

    override fun connect() {
        super.connect()
        searcher.isLoading.subscribePast(onLoading)
    }

    override fun disconnect() {
        super.disconnect()
        searcher.isLoading.unsubscribe(onLoading)
    }
}
