// Stand-in for Algolia InstantSearch 2.x facet lists: FacetListConnector asks the searcher for the
// facet values of an attribute and keeps their selection in the filter state (one OR group named
// after the attribute); connectView shows them, ordered by a presenter, in a SelectableListView.
package com.algolia.instantsearch.helper.filter.facet

import com.algolia.instantsearch.core.connection.Connection
import com.algolia.instantsearch.core.connection.ConnectionImpl
import com.algolia.instantsearch.core.selectable.list.SelectableListView
import com.algolia.instantsearch.core.selectable.list.SelectionMode
import com.algolia.instantsearch.core.subscription.SubscriptionValue
import com.algolia.instantsearch.helper.filter.state.FilterGroupID
import com.algolia.instantsearch.helper.filter.state.FilterOperator
import com.algolia.instantsearch.helper.filter.state.FilterState
import com.algolia.instantsearch.helper.filter.state.Filters
import com.algolia.instantsearch.helper.searcher.SearcherSingleIndex
import com.algolia.search.model.Attribute
import com.algolia.search.model.filter.Filter
import com.algolia.search.model.response.ResponseSearch
import com.algolia.search.model.search.Facet

/**
 * The library's enum also has CountAscending, which this stub lacks.
 */
enum class FacetSortCriterion { IsRefined, CountDescending, AlphabeticalAscending, AlphabeticalDescending }

class FacetListPresenterImpl(val sortBy: List<FacetSortCriterion>, val limit: Int) :
        (List<Pair<Facet, Boolean>>) -> List<Pair<Facet, Boolean>> {
    override fun invoke(items: List<Pair<Facet, Boolean>>): List<Pair<Facet, Boolean>> {
        val comparator = sortBy.map { criterion ->
            when (criterion) {
                FacetSortCriterion.IsRefined -> compareByDescending<Pair<Facet, Boolean>> { it.second }
                FacetSortCriterion.CountDescending -> compareByDescending<Pair<Facet, Boolean>> { it.first.count }
                FacetSortCriterion.AlphabeticalAscending -> compareBy<Pair<Facet, Boolean>> { it.first.value.lowercase() }
                FacetSortCriterion.AlphabeticalDescending -> compareByDescending<Pair<Facet, Boolean>> { it.first.value.lowercase() }
            }
        }.reduceOrNull { a, b -> a.then(b) }
        return (comparator?.let { items.sortedWith(it) } ?: items).take(limit)
    }
}

class FacetListConnector(
    val searcher: SearcherSingleIndex,
    val filterState: FilterState,
    val attribute: Attribute,
    val selectionMode: SelectionMode
) : ConnectionImpl() {
    private val groupID = FilterGroupID(attribute.raw, FilterOperator.Or)
    val facets = SubscriptionValue<List<Facet>>(emptyList())
    val selections = SubscriptionValue<Set<String>>(emptySet())

    private val onResponse: (ResponseSearch?) -> Unit = { response ->
        response?.let { facets.value = it.facets[attribute].orEmpty() }
    }
    private val onFilters: (Filters) -> Unit = { filters ->
        selections.value = filters.groups[groupID].orEmpty().mapNotNull { (it as? Filter.Facet)?.value }.toSet()
    }

    /** Selects or unselects a value; in Single mode it replaces the selection. */
    fun select(value: String) = filterState.notify {
        val selected = value in selections.value
        if (selectionMode == SelectionMode.Single) selections.value.forEach { remove(groupID, Filter.Facet(attribute, it)) }
        if (selected) remove(groupID, Filter.Facet(attribute, value)) else add(groupID, Filter.Facet(attribute, value))
    }

    override fun connect() {
        super.connect()
        searcher.query.facets = searcher.query.facets.orEmpty() + attribute
        searcher.response.subscribePast(onResponse)
        filterState.filters.subscribePast(onFilters)
    }

    override fun disconnect() {
        super.disconnect()
        searcher.response.unsubscribe(onResponse)
        filterState.filters.unsubscribe(onFilters)
    }
}

/** Selected values that the last response lacks are still listed (count 0). */
fun FacetListConnector.connectView(view: SelectableListView<Facet>, presenter: FacetListPresenterImpl): Connection =
    object : ConnectionImpl() {
        val show: (Any) -> Unit = {
            val listed = facets.value.map { it.value }.toSet()
            val items = facets.value + selections.value.filter { it !in listed }.map { Facet(it, 0) }
            view.setItems(presenter(items.map { it to (it.value in selections.value) }))
        }

        override fun connect() {
            super.connect()
            view.onSelection = { select(it.value) }
            facets.subscribePast(show)
            selections.subscribe(show)
        }

        override fun disconnect() {
            super.disconnect()
            view.onSelection = null
            facets.unsubscribe(show)
            selections.unsubscribe(show)
        }
    }
