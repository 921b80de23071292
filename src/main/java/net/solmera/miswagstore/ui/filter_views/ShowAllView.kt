/*
 * This filter-list entry only forwards taps. bind ignores the facet and the selected flag, and
 * routes clicks on the layout's constraintLayout to the given listener.
 */
package net.solmera.miswagstore.ui.filter_views

import android.content.Context
import android.view.View
import com.algolia.search.model.search.Facet
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemFilterShowAllBinding
import net.solmera.miswagstore.ui.base.BaseFilterView
import net.solmera.miswagstore.utilities.inflateBinding

class ShowAllView(context: Context) : BaseFilterView(context) {
    private val binding = inflateBinding<ItemFilterShowAllBinding>(R.layout.item_filter_show_all)

    override fun bind(facet: Facet, selected: Boolean, onClickListener: View.OnClickListener) {
        binding.constraintLayout.setOnClickListener { onClickListener.onClick(it) }
    }
}
