/*
 * Applies the same selected and unselected card styling as TextCardView, but inflates the
 * item_filter_flex layout instead. bind sets the facet value as the title, then picks white text
 * on an accent-tinted corner_10dp background or dark text on the border drawable, and finally
 * attaches the click handler.
 */
package net.solmera.miswagstore.ui.filter_views

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.algolia.search.model.search.Facet
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemFilterFlexBinding
import net.solmera.miswagstore.ui.base.BaseFilterView
import net.solmera.miswagstore.utilities.inflateBinding

class TextFlexCardView(context: Context) : BaseFilterView(context) {
    private val binding = inflateBinding<ItemFilterFlexBinding>(R.layout.item_filter_flex)

    override fun bind(facet: Facet, selected: Boolean, onClickListener: View.OnClickListener) {
        binding.titleTextView.text = facet.value

        if (selected) {
            binding.titleTextView.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))

            binding.constraintLayout.setBackgroundResource(R.drawable.corner_10dp)
            binding.constraintLayout.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.accent_color, null))
        } else {
            binding.titleTextView.setTextColor(ResourcesCompat.getColor(resources, R.color.text_black, null))

            binding.constraintLayout.setBackgroundResource(R.drawable.border_item_filter_card)
            // The tint is cleared here so that a card bound first as selected and then as
            // unselected does not keep the accent color over its border.
            binding.constraintLayout.backgroundTintList = null
        }

        binding.constraintLayout.setOnClickListener { onClickListener.onClick(it) }
    }
}
