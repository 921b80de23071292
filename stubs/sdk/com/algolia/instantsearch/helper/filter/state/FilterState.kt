// Stand-in for Algolia InstantSearch 2.x filter state: filters kept in groups (an id with an AND/OR
// operator). add/remove/clear change it; notifyChange tells the subscribers of `filters`.
package com.algolia.instantsearch.helper.filter.state

import com.algolia.instantsearch.core.subscription.SubscriptionValue
import com.algolia.search.model.filter.Filter

enum class FilterOperator { And, Or }

data class FilterGroupID(val name: String, val operator: FilterOperator = FilterOperator.And)

interface Filters {
    val groups: Map<FilterGroupID, Set<Filter>>
    val filters: Set<Filter> get() = groups.values.flatten().toSet()
    val numericGroups: Map<FilterGroupID, Set<Filter.Numeric>>
        get() = groups.mapValues { (_, set) -> set.filterIsInstance<Filter.Numeric>().toSet() }.filterValues { it.isNotEmpty() }
}

class FilterState {
    private val mutableGroups = linkedMapOf<FilterGroupID, Set<Filter>>()

    /** Its value always shows the current filters. */
    val filters = SubscriptionValue<Filters>(object : Filters {
        override val groups get() = mutableGroups.toMap()
    })

    fun add(groupID: FilterGroupID, filter: Filter) {
        mutableGroups[groupID] = mutableGroups[groupID].orEmpty() + filter
    }

    fun remove(groupID: FilterGroupID, filter: Filter) {
        val rest = mutableGroups[groupID].orEmpty() - filter
        if (rest.isEmpty()) mutableGroups.remove(groupID) else mutableGroups[groupID] = rest
    }

    fun clear() = mutableGroups.clear()

    fun notifyChange() {
        filters.value = filters.value
    }

    /** Changes the filters and then notifies. */
    fun notify(change: FilterState.() -> Unit) {
        change()
        notifyChange()
    }
}

fun Filter.Facet.getValue(): String = value
