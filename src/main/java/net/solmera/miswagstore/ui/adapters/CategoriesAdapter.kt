/*
 * Binds category rows in a selectable list that highlights a single row at a time. The adapter
 * keeps the highlighted row in lastClickedPosition and auto-selects row 0 on the first bind. On
 * each tap it clears the previous row's isSelected flag, rebinds that row, marks the tapped item
 * and reports it to the click listener. setColors maps each item's isSelected flag to text color,
 * underline visibility and background.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.View
import androidx.core.content.ContextCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemCategoryBinding
import net.solmera.miswagstore.model.data_models.responses.Category
import net.solmera.miswagstore.ui.base.BaseAdapter
import net.solmera.miswagstore.utilities.binding
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.themeColor
import net.solmera.miswagstore.utilities.visible

class CategoriesAdapter(
    private val clickListener: BaseAdapter.AdapterClickListener<Category>,
    var lastClickedPosition: Int = 0,
) :
    BaseAdapter<Category>(R.layout.item_category, clickListener) {

    /**
     * Guards the one-time auto-selection of row 0; once cleared, rebinding row 0 after scrolling
     * does not fire the listener again.
     */
    var isFirstRun = true

    override fun bind(item: Category, view: View, position: Int) {
        view.binding<ItemCategoryBinding> {
            titleTextView.text = item.name
            iconImageView.loadCoil(item.icon)

            // Auto-select the first category the first time the list is bound
            if (position == 0 && isFirstRun) {
                isFirstRun = false
                lastClickedPosition = position
                clickListener.onItemClicked(item, position)
                item.isSelected = true
            }

            // Tapping the highlighted row does nothing, and this includes row 0 before any tap
            // because lastClickedPosition defaults to 0. Example: with row 0 selected, tapping row
            // 3 clears row 0's flag, rebinds row 0, stores 3 and reports item 3.
            constraintLayout.setOnClickListener { clickedView ->
                if (lastClickedPosition == position) return@setOnClickListener

                getItem(lastClickedPosition)?.isSelected = false
                notifyItemChanged(lastClickedPosition)
                lastClickedPosition = position
                item.isSelected = true
                clickListener.onItemClicked(item, position)

                val backgroundColor = clickedView.themeColor(android.R.attr.background)
                constraintLayout.setBackgroundColor(backgroundColor)
                setColors(this, item.isSelected)
            }
            // Runs on every bind because row views are recycled, so each row's colors are reset
            // from its own isSelected flag.
            setColors(this, item.isSelected)
        }
    }

    private fun setColors(binding: ItemCategoryBinding, isSelected: Boolean) {
        if (isSelected) {
            val color = ContextCompat.getColor(
                binding.titleTextView.context,
                R.color.text_blue_action
            )
            binding.titleTextView.setTextColor(color)
            binding.selectedLineView.visible()
            binding.constraintLayout.setBackgroundResource(R.color.light_blue_back)
        } else {
            val color = ContextCompat.getColor(
                binding.titleTextView.context,
                R.color.text_black
            )
            binding.titleTextView.setTextColor(color)
            binding.selectedLineView.gone()
            binding.constraintLayout.setBackgroundResource(R.color.categories_not_selected_gray)
        }
    }
}
