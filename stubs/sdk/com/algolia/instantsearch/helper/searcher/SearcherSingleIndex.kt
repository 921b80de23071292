// Stand-in for Algolia InstantSearch 2.x searcher of one index: keeps the query, runs it against
// the index (with disjunctive faceting for OR groups) and publishes the response, the loading
// state and the error on the main thread; connectFilterState keeps the query's filters in step
// with a FilterState.
package com.algolia.instantsearch.helper.searcher

import android.os.Handler
import android.os.Looper
import com.algolia.instantsearch.core.connection.ConnectionImpl
import com.algolia.instantsearch.core.searcher.Debouncer
import com.algolia.instantsearch.core.subscription.SubscriptionValue
import com.algolia.instantsearch.helper.filter.state.FilterGroupID
import com.algolia.instantsearch.helper.filter.state.FilterOperator
import com.algolia.instantsearch.helper.filter.state.FilterState
import com.algolia.instantsearch.helper.filter.state.Filters
import com.algolia.search.client.Index
import com.algolia.search.model.filter.Filter
import com.algolia.search.model.response.ResponseSearch
import com.algolia.search.model.search.Query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

class SearcherSingleIndex(var index: Index, val query: Query = Query()) {
    val response = SubscriptionValue<ResponseSearch?>(null)
    val isLoading = SubscriptionValue(false)
    val error = SubscriptionValue<Throwable?>(null)
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun setQuery(text: String?) {
        query.query = text
    }

    /** The filter groups of the connected filter state (see connectFilterState). */
    internal var filterGroups: Map<FilterGroupID, Set<Filter>> = emptyMap()

    /** Runs the query now (blocking) and publishes the outcome; throws on failure. */
    fun search(): ResponseSearch {
        onMain { isLoading.value = true }
        try {
            return searchDisjunctive().also { onMain { response.value = it } }
        } catch (e: Exception) {
            onMain { error.value = e }
            throw e
        } finally {
            onMain { isLoading.value = false }
        }
    }

    fun searchAsync(): Job = coroutineScope.launch {
        runCatching { searchDisjunctive() }.onSuccess { if (isActive) onMain { response.value = it } }
            .onFailure { if (isActive) onMain { error.value = it } }
    }

    /**
     * Disjunctive faceting: the counts of a faceted attribute with an OR group of selected values
     * come from a second query without that group, so the other values stay listed.
     */
    private fun searchDisjunctive(): ResponseSearch {
        val response = index.search(query)
        val facets = (response.json["facets"] as? JsonObject)?.toMutableMap() ?: return response
        filterGroups.forEach { (id, set) ->
            val attributes = set.filterIsInstance<Filter.Facet>().map { it.attribute }.toSet()
                .filter { query.facets.orEmpty().contains(it) }.toSet()
            if (id.operator != FilterOperator.Or || attributes.isEmpty()) return@forEach
            val others = Query(query.query, 0, 0, attributes, query.maxValuesPerFacet, null,
                facetFiltersOf(filterGroups - id), query.numericFilters)
            val counts = index.search(others).json["facets"] as? JsonObject ?: return@forEach
            attributes.forEach { a -> counts[a.raw]?.let { facets[a.raw] = it } }
        }
        return ResponseSearch(JsonObject(response.json + ("facets" to JsonObject(facets))))
    }

    /** Drops the answers of the searches still running. */
    fun cancel() = coroutineScope.coroutineContext.cancelChildren()

    internal fun onMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else Handler(Looper.getMainLooper()).post(action)
    }
}

fun SearcherSingleIndex.connectFilterState(filterState: FilterState, debouncer: Debouncer) =
    object : ConnectionImpl() {
        val update: (Filters) -> Unit = { filters ->
            filterGroups = filters.groups
            query.facetFilters = facetFiltersOf(filters.groups)
            query.numericFilters = filters.filters.filterIsInstance<Filter.Numeric>().flatMap { it.raw }
            debouncer.debounce(coroutineScope) { searchAsync() }
        }

        override fun connect() {
            super.connect()
            filterState.filters.subscribePast(update)
        }

        override fun disconnect() {
            super.disconnect()
            filterState.filters.unsubscribe(update)
        }
    }

/** facetFilters of filter groups: an OR group is one inner list, an AND group one list per filter. */
internal fun facetFiltersOf(groups: Map<FilterGroupID, Set<Filter>>): List<List<String>> =
    groups.flatMap { (group, set) ->
        val raws = set.mapNotNull { (it as? Filter.Facet)?.raw ?: (it as? Filter.Tag)?.raw }
        if (group.operator == FilterOperator.Or) listOf(raws).filter { it.isNotEmpty() } else raws.map { listOf(it) }
    }
