/*
 * Shows a bordered, divided list of table rows inside RecyclerViewBlockView. init wires
 * TableAdapter into the recycler and sets 16 dp side and 8 dp vertical padding. bind only reacts
 * when the block content is an ArrayList, and hands it to bindTable. bindTable flattens the
 * sections into one row list for the adapter.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import androidx.core.content.ContextCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.table.TableContent
import net.solmera.miswagstore.model.data_models.responses.blocks.table.TableRow
import net.solmera.miswagstore.ui.adapters.TableAdapter
import net.solmera.miswagstore.ui.base.RecyclerViewBlockView
import net.solmera.miswagstore.utilities.SimpleDividerItemDecoration
import net.solmera.miswagstore.utilities.setup
import net.solmera.miswagstore.utilities.toDp

class TableBlockView(context: Context) : RecyclerViewBlockView(context, BlocksEnum.TABLE, null) {

    private val tableAdapter = TableAdapter()

    init {
        recyclerView.setup(tableAdapter)
        recyclerView.addItemDecoration(SimpleDividerItemDecoration(context))
        recyclerView.background = ContextCompat.getDrawable(context, R.drawable.border_table)
        addView(recyclerView)
        setPadding(
            16.toDp(resources),
            8.toDp(resources),
            16.toDp(resources),
            8.toDp(resources)
        )
    }

    override fun bind(block: Block, position: Int, actionClickListener: (Action) -> Unit) {
        (block.content as? ArrayList<*>)?.let { bindTable(it as ArrayList<TableContent>) }
    }

    /**
     * Example: a section titled "Size" with two rows, followed by an untitled section with one
     * row, yields four rows: ("Size", ""), row1, row2, row3. resetBinding true removes the padding
     * set in init.
     */
    fun bindTable(content: ArrayList<TableContent>, resetBinding: Boolean = false) {
        if (resetBinding) setPadding(0, 0, 0, 0)
        val rows = arrayListOf<TableRow>()
        content.forEach { tableContent ->
            tableContent.title?.let { rows.add(TableRow(it, "")) }
            tableContent.rows?.forEach {
                rows.add(it)
            }
        }
        tableAdapter.addAll(rows)
    }
}
