/*
 * Binds product labels as bordered, clickable chips in a flexbox list, each with a title, a colour
 * and an optional icon. A click tags the label's action before handing it to actionClickListener.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.View
import com.google.android.flexbox.FlexboxLayoutManager
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemLabelBinding
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.product_label.ProductLabelContent
import net.solmera.miswagstore.ui.base.BaseAdapter
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.utilities.binding
import net.solmera.miswagstore.utilities.borderDrawable
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.intColor
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.visible

class LabelsAdapter :
    BaseAdapter<ProductLabelContent>(
        R.layout.item_label
    ) {

    var actionClickListener: (action: Action) -> Unit = {}

    override fun bind(item: ProductLabelContent, view: View, position: Int) {
        view.setOnClickListener {
            // These writes change the item's own action object. With a null action nothing is
            // written and the listener is not called.
            item.action?.contentId = item.id
            item.action?.blockType = BlocksEnum.PRODUCT_LABEL.type
            item.action?.let {action->
                actionClickListener(action)
            }
        }
        view.binding<ItemLabelBinding> {
            // One resolved colour drives both the border and the text.
            val color = item.color.intColor("#1A1717")
            container.borderDrawable(10, 1, color)

            labelTextView.setTextColor(color)
            labelTextView.text = item.title

            // Both branches set flexGrow because views are recycled. A chip with an icon stretches
            // into spare row space, while one without keeps its natural width.
            if (!item.icon.isNullOrEmpty()){
                imageView.visible()
                imageView.loadCoil(item.icon)
                root.layoutParams.let {
                    if (it is FlexboxLayoutManager.LayoutParams){
                        it.flexGrow = 1.0f
                    }
                }
            } else {
                imageView.gone()
                root.layoutParams.let {
                    if (it is FlexboxLayoutManager.LayoutParams){
                        it.flexGrow = 0f
                    }
                }
            }
        }
    }
}
