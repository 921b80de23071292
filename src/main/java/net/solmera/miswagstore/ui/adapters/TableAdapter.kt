/*
 * Renders table rows as a title with an optional value, hiding the value text and its divider line
 * when the value is null or empty.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.View
import androidx.core.view.isGone
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemTableRowBinding
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.table.TableRow
import net.solmera.miswagstore.ui.base.BaseAdapter
import net.solmera.miswagstore.utilities.binding

class TableAdapter : BaseAdapter<TableRow>(R.layout.item_table_row) {
    var actionClickListener: Function1<Action, Unit> = {}
    override fun bind(item: TableRow, view: View, position: Int) {
        view.binding<ItemTableRowBinding> {
            val isEmpty = item.value.isNullOrEmpty()
            rowNameTextView.text = item.title
            rowContentTextView.text = item.value
            // Visibility is set on every bind, so a recycled row that earlier hid an empty value
            // shows a non-empty one again.
            rowContentTextView.isGone = isEmpty
            lineView.isGone = isEmpty
        }
    }

}
