/*
 * Shows the search filters a user has selected as small cards; each item pairs a display name with
 * the filter group and filter it belongs to. addAll stores the items through the base class, then
 * sends one analytics event that groups the chosen names by filter group. bind shows a colour
 * swatch when the name converts to a colour and plain text otherwise. Card clicks are sent to
 * onFilterItemClicked.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.algolia.instantsearch.helper.filter.state.FilterGroupID
import com.algolia.search.model.filter.Filter
import kotlin.text.substringBefore
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemSearchSelectedFilterCardBinding
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.ui.base.BaseAdapter
import net.solmera.miswagstore.utilities.binding
import net.solmera.miswagstore.utilities.intColor
import kotlin.Pair

class SearchFilterNamesAdapter(
    private val clickListener: BaseAdapter.AdapterClickListener<Pair<String, Pair<FilterGroupID, Filter>>>? = null
) :
    BaseAdapter<Pair<String, Pair<FilterGroupID, Filter>>>(
        R.layout.item_search_selected_filter_card,
        clickListener
    ) {
    /**
     * Defaults to a no-op, so clicks do nothing until a caller assigns it.
     */
    var onFilterItemClicked: (Pair<String, Pair<FilterGroupID, Filter>>) -> Unit = {}

    override fun addAll(items: ArrayList<Pair<String, Pair<FilterGroupID, Filter>>>) {
        super.addAll(items)
        // Maps each group name to a comma-joined list of names, e.g. "Red||a" and "Blue||b" in
        // group "color" plus "Nike" in group "brand" give {color=Red,Blue, brand=Nike}.
        val map = mutableMapOf<String, String>()

        items.forEach {
            val key = it.second.first.name
            // Keeps the text before "||"; a name without "||" is used whole.
            val value = it.first.substringBefore("||")
            map[key] = map[key]?.let { "$it,$value" } ?: value
        }
        // No event is sent for an empty list.
        if (map.isNotEmpty())
            Analytics.trackEvent("Product List Filtered Search", map)
    }

    override fun bind(
        item: Pair<String, Pair<FilterGroupID, Filter>>,
        view: View,
        position: Int
    ) {
        view.binding<ItemSearchSelectedFilterCardBinding> {
            // Names that resolve to a colour are shown as a swatch, others as text
            item.first.intColor(onSuccess = {
                cardView.setCardBackgroundColor(it)
                textView.background = null
                textView.text = "  "
            }, onFailure = {
                cardView.setCardBackgroundColor(
                    ResourcesCompat.getColor(
                        cardView.resources,
                        R.color.search_selected_filter_background,
                        null
                    )
                )
                textView.background = null
                textView.text = item.first.substringBefore("||")
            })

            // The listener is set again on every bind, so a recycled card reports the item it
            // currently shows.
            cardView.setOnClickListener { onFilterItemClicked(item) }
        }


    }
}
