/*
 * A placeholder filter card that always shows a fixed "no options available" title and ignores
 * every facet passed to bind, so its content never changes after construction.
 */
package net.solmera.miswagstore.ui.filter_views

import android.content.Context
import android.view.View
import com.algolia.search.model.search.Facet
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemFilterBinding
import net.solmera.miswagstore.ui.base.BaseFilterView
import net.solmera.miswagstore.utilities.inflateBinding

/**
 * Empty Filter View used if the Filter doesn't have any items
 */
class EmptyFilterCardView(context: Context) : BaseFilterView(context, null) {
    /**
     * Inflates the same item layout that other filter cards use, so the title view and container
     * are available here.
     */
    private val binding = inflateBinding<ItemFilterBinding>(R.layout.item_filter)

    init {
        binding.titleTextView.text = context.getString(R.string.no_options_available)
        // Clearing both drawables makes the card show as bare text rather than as a styled option.
        binding.constraintLayout.background = null
        binding.constraintLayout.foreground = null
    }

    /**
     * Does nothing
     */
    override fun bind(facet: Facet, selected: Boolean, onClickListener: View.OnClickListener) {

    }
}
