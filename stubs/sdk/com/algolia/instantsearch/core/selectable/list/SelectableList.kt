// Stand-in for Algolia InstantSearch 2.x selectable lists: the view showing items with their
// selected state, and how many items can be selected.
package com.algolia.instantsearch.core.selectable.list

interface SelectableListView<T> {
    var onSelection: ((T) -> Unit)?
    fun setItems(items: List<Pair<T, Boolean>>)
}

enum class SelectionMode { Single, Multiple }
