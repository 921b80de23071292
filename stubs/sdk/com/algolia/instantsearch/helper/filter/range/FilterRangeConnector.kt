// Stand-in for Algolia InstantSearch 2.x numeric range filter: keeps one range filter of an
// attribute (AND group named after it) in the filter state in step with a NumberRangeViewModel;
// connectView links the view model with a NumberRangeView.
package com.algolia.instantsearch.helper.filter.range

import com.algolia.instantsearch.core.connection.Connection
import com.algolia.instantsearch.core.connection.ConnectionImpl
import com.algolia.instantsearch.core.number.range.NumberRangeView
import com.algolia.instantsearch.core.number.range.NumberRangeViewModel
import com.algolia.instantsearch.core.number.range.Range
import com.algolia.instantsearch.helper.filter.state.FilterGroupID
import com.algolia.instantsearch.helper.filter.state.FilterState
import com.algolia.instantsearch.helper.filter.state.Filters
import com.algolia.search.model.Attribute
import com.algolia.search.model.filter.Filter

class FilterRangeConnector<T>(
    val filterState: FilterState,
    val attribute: Attribute,
    val viewModel: NumberRangeViewModel<T> = NumberRangeViewModel()
) : ConnectionImpl() where T : Number, T : Comparable<T> {
    private val groupID = FilterGroupID(attribute.raw)

    private val onFilters: (Filters) -> Unit = { filters ->
        @Suppress("UNCHECKED_CAST")
        viewModel.range.value = filters.groups[groupID].orEmpty().filterIsInstance<Filter.Numeric>()
            .firstOrNull { it.attribute == attribute }
            ?.let { it.value as? Filter.Numeric.Value.Range }
            ?.let { Range(it.lowerBound as T, it.upperBound as T) }
    }

    private val onRange: (Range<T>?) -> Unit = { range ->
        filterState.notify {
            filters.value.groups[groupID].orEmpty().forEach { remove(groupID, it) }
            range?.let { add(groupID, Filter.Numeric(attribute, Filter.Numeric.Value.Range(it.min, it.max))) }
        }
    }

    override fun connect() {
        super.connect()
        filterState.filters.subscribePast(onFilters)
        viewModel.eventRange.subscribe(onRange)
    }

    override fun disconnect() {
        super.disconnect()
        filterState.filters.unsubscribe(onFilters)
        viewModel.eventRange.unsubscribe(onRange)
    }
}

fun <T> FilterRangeConnector<T>.connectView(view: NumberRangeView<T>): Connection where T : Number, T : Comparable<T> =
    object : ConnectionImpl() {
        val setBounds: (Range<T>?) -> Unit = { view.setBounds(it) }
        val setRange: (Range<T>?) -> Unit = { view.setRange(it) }

        override fun connect() {
            super.connect()
            view.onRangeChanged = { viewModel.eventRange.send(it) }
            viewModel.bounds.subscribePast(setBounds)
            viewModel.range.subscribePast(setRange)
        }

        override fun disconnect() {
            super.disconnect()
            view.onRangeChanged = null
            viewModel.bounds.unsubscribe(setBounds)
            viewModel.range.unsubscribe(setRange)
        }
    }
