/*
 * Renders facet/selected pairs as filter cards, keeping the full list from setItems apart from
 * what is shown. Without a search, more than facetsLimit facets are cut to the first facetsLimit
 * plus a SHOW_ALL sentinel row. With a search, filter shows every case-insensitive match, and the
 * query is kept so later setItems calls reapply it. When nothing is left to show, a single EMPTY
 * sentinel row is submitted, and getItemViewType maps the sentinels to card types.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.algolia.instantsearch.core.selectable.list.SelectableListView
import com.algolia.search.model.search.Facet
import com.google.android.flexbox.FlexboxLayoutManager
import java.util.Locale
import net.solmera.miswagstore.ui.base.BaseFilterView
import net.solmera.miswagstore.ui.filter_views.FilterBlocksEnum
import net.solmera.miswagstore.ui.filter_views.FilterViewParser
import net.solmera.miswagstore.ui.filter_views.ShowAllView

class FacetListAdapter(
    private val filterType: FilterBlocksEnum
) : ListAdapter<Pair<Facet, Boolean>, FacetListAdapter.FilterViewHolder>(diffUtil),
    SelectableListView<Facet> {

    /**
     * Fired on taps of normal and empty cards only; the show-all card never calls it.
     */
    override var onSelection: ((Facet) -> Unit)? = null

    /**
     * Fired on every card tap, including show-all, with the selected flag the row was bound with,
     * not its new state.
     */
    var onItemSelection: (Facet, Boolean) -> Unit = { _, _ -> }

    /**
     * Read when setItems builds the display list, so a change shows only after the next setItems.
     */
    var facetsLimit = 6

    /**
     * Full list from the last setItems; null before the first call, which makes filter a no-op.
     */
    private var facets: ArrayList<Pair<Facet, Boolean>>? = null
    private var displayFacets: ArrayList<Pair<Facet, Boolean>>? = null

    /**
     * Set by filter; while true, setItems reruns the stored query instead of truncating.
     */
    private var isFiltered = false
    private var query: String? = null

    inner class FilterViewHolder(val view: BaseFilterView) : RecyclerView.ViewHolder(view) {

        fun bind(facet: Facet, selected: Boolean, position: Int) {
            with(view) {

                if (filterType == FilterBlocksEnum.FLEX) {
                    layoutParams = FlexboxLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { flexGrow = 1f }
                }

                if (view is ShowAllView) {
                    view.bind(facet, selected) {
                        onItemSelection(facet, selected)
                    }
                } else {
                    bind(facet, selected) {
                        onItemSelection(facet, selected)
                        onSelection?.invoke(facet)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val holder = when (viewType) {
            VIEW_TYPE_SHOW_ALL -> FilterViewHolder(
                FilterViewParser.getCard(
                    parent.context,
                    FilterBlocksEnum.SHOW_ALL
                )
            )
            VIEW_TYPE_EMPTY -> FilterViewHolder(
                FilterViewParser.getCard(
                    parent.context,
                    FilterBlocksEnum.EMPTY
                )
            )
            else -> FilterViewHolder(FilterViewParser.getCard(parent.context, filterType))
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // Covers both a null list before setItems and an empty one.
        if (position == 0 && facets.isNullOrEmpty()) return VIEW_TYPE_EMPTY
        // Catches the EMPTY sentinel submitted when a search matches nothing while facets itself
        // is non-empty.
        if (currentList.size == 1 && currentList.firstOrNull()?.first?.value == EMPTY) {
            return VIEW_TYPE_EMPTY
        }
        // The last row becomes the show-all card when it is the SHOW_ALL sentinel, which is only
        // added once the full list exceeds the limit. For
        // example, with a limit of 6 and 8 facets, 7 rows are shown and row 6 is show-all.
        if (position == itemCount - 1 && didReachMaxLimit() &&
            getItem(position).first.value == SHOW_ALL
        ) return VIEW_TYPE_SHOW_ALL

        return VIEW_TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val (facet, selected) = getItem(position)
        holder.bind(facet, selected, position)
    }

    override fun setItems(items: List<Pair<Facet, Boolean>>) {
        this.facets = ArrayList(items)
        // A previous non-blank search is reapplied to the new list, so results stay filtered and
        // are not cut to facetsLimit.
        if (isFiltered) filter(query) else {
            if (this.facets.isNullOrEmpty()) {
                addEmptyItemIndicator()
            } else {
                displayFacets = getDisplayFacets(this.facets!!)
                submitList(displayFacets)
            }
        }
    }

    private fun addEmptyItemIndicator() {
        submitList(arrayListOf(Facet(EMPTY, 0) to false))
    }

    fun filter(query: String?) {
        this.query = query
        this.facets?.let { facets ->
            val displayFacets =
                if (query.isNullOrBlank()){
                    isFiltered = false
                    // A blank query shows the whole list untruncated, without the show-all row.
                    facets
                }
                else {
                    // The query is trimmed and both sides are lowercased, so " Red " matches a
                    // facet named "Dark red".
                    val charSequence = query.lowercase(Locale.getDefault()).trim()
                    val filterResults = facets.filter {
                        it.first.value.lowercase(Locale.getDefault()).contains(charSequence)
                    }.apply {
                        // Set even when nothing matches, so the search stays active and is
                        // reapplied on the next setItems.
                        isFiltered = true
                    }
                    ArrayList(filterResults)
                }
            if (displayFacets.isNullOrEmpty()){
                addEmptyItemIndicator()
            } else {
                submitList(displayFacets)
            }
        }
    }

    private fun getDisplayFacets(facets: ArrayList<Pair<Facet, Boolean>>): ArrayList<Pair<Facet, Boolean>> {
        return if (didReachMaxLimit()) {
            // Copied because subList is a view backed by the full list, and appending the sentinel
            // to it would grow facets itself.
            val facets = ArrayList(facets.subList(0, facetsLimit)).apply {
                add(Pair(Facet(SHOW_ALL, 0), false))
            }
            ArrayList(facets)
        } else {
            facets
        }
    }

    fun didReachMaxLimit(): Boolean {
        // Elvis binds tighter than >: 8 facets with limit 6 gives true, a null list gives 0 > 6,
        // false. It checks the full list, not the filtered one.
        return (facets?.size ?: 0 > facetsLimit)
    }

    /**
     * We cannot use currentList.isEmpty() as it returns a dummy list to display the correct UI
     * that there is no facets for this list
     */
    fun isFacetsNullOrEmpty(): Boolean = facets.isNullOrEmpty()

    companion object {
        const val SHOW_ALL = "SHOW_ALL"
        const val EMPTY = "EMPTY"

        const val VIEW_TYPE_NORMAL = 0
        const val VIEW_TYPE_SHOW_ALL = 1
        const val VIEW_TYPE_EMPTY = 2

        private val diffUtil = object : DiffUtil.ItemCallback<Pair<Facet, Boolean>>() {

            override fun areItemsTheSame(
                oldItem: Pair<Facet, Boolean>,
                newItem: Pair<Facet, Boolean>
            ): Boolean {
                return oldItem.javaClass == newItem.javaClass
            }

            override fun areContentsTheSame(
                oldItem: Pair<Facet, Boolean>,
                newItem: Pair<Facet, Boolean>
            ): Boolean {
                // Pair equality compares the facet and the selected flag, so a selection change
                // alone rebinds the row.
                return oldItem == newItem
            }
        }
    }
}
