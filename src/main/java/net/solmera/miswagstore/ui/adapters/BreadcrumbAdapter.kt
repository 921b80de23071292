/*
 * Renders breadcrumb entries as titles separated by arrows. A tap stamps the entry's id and the
 * BREADCRUMB block type onto that entry's own Action, then passes it to actionClickListener.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.View
import androidx.core.view.isGone
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemBreadcrumbBinding
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.product_category.BreadcrumbContent
import net.solmera.miswagstore.ui.base.BaseAdapter
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.utilities.binding

class BreadcrumbAdapter : BaseAdapter<BreadcrumbContent>(R.layout.item_breadcrumb) {
    var actionClickListener: (Action) -> Unit = {}

    override fun bind(item: BreadcrumbContent, view: View, position: Int) {
        view.setOnClickListener {
            // The Action is changed in place when tapped, so the item keeps these values
            // afterwards. Entries without an action do nothing.
            item.action?.contentId = item.id
            item.action?.blockType = BlocksEnum.BREADCRUMB.type
            item.action?.let { action -> actionClickListener(action) }
        }

        view.binding<ItemBreadcrumbBinding> {
            titleTextView.text = item.title
            // Only the last entry hides its arrow: if size() returns 3, positions 0 and 1 show it
            // and 2 hides it.
            arrowView.isGone = position >= size() - 1
        }
    }

}
