/*
 * Shows each string as an image by passing it to loadCoil on the image view of the item_auth_image
 * layout that BaseAdapter is given.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.View
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemAuthImageBinding
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.ui.base.BaseAdapter
import net.solmera.miswagstore.utilities.binding
import net.solmera.miswagstore.utilities.loadCoil

class AuthSliderAdapter : BaseAdapter<String>(R.layout.item_auth_image) {
    var actionClickListener: (Action) -> Unit = {}
    override fun bind(item: String, view: View, position: Int) {
        view.binding<ItemAuthImageBinding> {
            // The string itself is the image source, so an empty or bad string reaches loadCoil
            // unchanged.
            imageView.loadCoil(item)
        }
    }

}
