/*
 * Filter card that shows a facet's raw value as a checkbox label, with the checked state taken
 * from the caller's selection flag.
 */
package net.solmera.miswagstore.ui.filter_views

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.algolia.search.model.search.Facet
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemFilterCheckboxBinding
import net.solmera.miswagstore.ui.base.BaseFilterView
import net.solmera.miswagstore.utilities.inflateBinding

class CheckBoxCardView(context: Context) : BaseFilterView(context) {
    
    private val binding = inflateBinding<ItemFilterCheckboxBinding>(R.layout.item_filter_checkbox)
    
    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    }
    
    override fun bind(facet: Facet, selected: Boolean, onClickListener: OnClickListener) = with(binding) {
        checkbox.text = facet.value
        // The checked state is reset from the flag on every bind. A tap lets the checkbox toggle
        // itself before the caller's listener runs, so the caller decides what stays selected.
        checkbox.isChecked = selected
        checkbox.setOnClickListener {
            onClickListener.onClick(it)
        }
    }
    
}
