package net.solmera.miswagstore.ui.filter_views

import com.algolia.instantsearch.core.connection.ConnectionImpl
import com.algolia.instantsearch.helper.filter.facet.FacetListPresenterImpl
import com.algolia.instantsearch.helper.filter.state.Filters

/**
 * Interface Class that defines Basic Filter View Model Functionality
 */
interface FilterViewModelInterface {

    /**
     * Set of Filter Connections that are used in making the Filter Views
     */
    val filtersList:  Set<ConnectionImpl>

    /**
     * Clears the Applied Filters
     */
    fun clearFilters()

    /**
     * Subscribes to Filters State and is notified on filter change
     */
    fun subscribeToAppliedFilter(filter: (Filters) -> Unit)

    /**
     * Unsubscribes to Filters State
     */
    fun unsubscribeToAppliedFilter(filter: (Filters) -> Unit)

    /**
     * Determine if there are any Filters applied
     */
    fun isAppliedFilterEmpty(): Boolean

    /**
     * Subscribes to Loading State and is notified on Loading Status Change [isLoading]
     */
    fun subscribeLoadingState(isLoading: (Boolean) -> Unit)

    /**
     * Unsubscribes to Loading State
     */
    fun unsubscribeLoadingState(isLoading: (Boolean) -> Unit)

    /**
     * Gets the Filter Facet List Presenter for Filters that were refined by the User
     */
    fun getFilterIsRefinedPresenter(): FacetListPresenterImpl

    /**
     * Gets the Filter Facet List Presenter for Filters that are in Alphabetical Ascending Order
     */
    fun getFilterAlphabeticalAscendingPresenter(): FacetListPresenterImpl

    /**
     * Gets the Filter Facet List Presenter for Filters that are in Alphabetical Descending Order
     */
    fun getFilterAlphabeticalDescendingPresenter(): FacetListPresenterImpl

    /**
     * Called when the User is viewing the Expanded Filter View
     */
    fun didShowExpandedFilter()
}
