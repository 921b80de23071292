/*
 * Shows applied filters as removable chips: a value intColor can read as a colour becomes a
 * swatch, and anything else shows its name. Tapping a chip reports it through onFilterItemClicked
 * and then removes it from the list.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.View
import androidx.core.content.res.ResourcesCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemSearchSelectedFilterCardBinding
import net.solmera.miswagstore.model.data_models.responses.brands.L3FacetsContent
import net.solmera.miswagstore.ui.base.BaseAdapter
import net.solmera.miswagstore.utilities.binding
import net.solmera.miswagstore.utilities.intColor

 class ItemsFilterAdapter : BaseAdapter<L3FacetsContent>(R.layout.item_search_selected_filter_card) {
     var onFilterItemClicked: (L3FacetsContent) -> Unit = {}
     override fun bind(item: L3FacetsContent, view: View, position: Int) {
         view.binding<ItemSearchSelectedFilterCardBinding> {
             // Colour facets show a swatch; anything else falls back to its name
             item.value.intColor(onSuccess = {

                 cardView.setCardBackgroundColor(it)
                 textView.setBackgroundResource(R.drawable.border_item_filter_color)
                 textView.text = "  "
             }, onFailure = {
                 with(cardView){
                     // The failure branch undoes everything the success branch sets, since a
                     // recycled chip may still carry a swatch colour.
                     setCardBackgroundColor(ResourcesCompat.getColor(resources,R.color.search_selected_filter_background,null))
                 }
                 textView.background = null
                 textView.text = (item.name?:item.value?:"")
             })
             cardView.setOnClickListener {
                 onFilterItemClicked.invoke(item)
                 // Runs after the callback, so the listener sees the item before it leaves the
                 // list.
                 remove(item, true)
             }
         }
     }

 }
