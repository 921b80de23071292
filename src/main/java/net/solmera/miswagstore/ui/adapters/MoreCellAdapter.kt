/*
 * Shows menu rows as ProfileCellView items and hands a tapped row's Action to actionClickListener.
 * addAll swaps in the caller's own list object, and the holders read it by position both when
 * binding and when clicked.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.more.MoreCell
import net.solmera.miswagstore.ui.custom_views.ProfileCellView

class MoreCellAdapter: RecyclerView.Adapter<MoreCellAdapter.CellViewHolder>() {

    private var allCells: ArrayList<MoreCell> = arrayListOf()

    var actionClickListener: (Action) -> Unit = {}

    inner class CellViewHolder(private val view: ProfileCellView) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                // Rows whose action is null ignore the tap.
                allCells[layoutPosition].action?.let(actionClickListener)
            }
        }

        fun bind(cell: MoreCell) {
            view.text = cell.title ?: ""
            view.text = cell.title ?: ""
            view.setElevation(0f)
            // The divider line is drawn on every row except the last; with 3 cells, positions 0
            // and 1 get it.
            view.lineEnabled = layoutPosition < allCells.size - 1
            view.loadIcon(cell.icon)
            // The first and last rows get the rounded corner_10dp background and the rows between
            // have none; with a single cell, position 0 is both first and last.
            if (layoutPosition==0 || layoutPosition==allCells.size-1){
                view.backDrawable = ContextCompat.getDrawable(view.context, R.drawable.corner_10dp)
            }else{
                view.backDrawable = null
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
        return CellViewHolder(ProfileCellView(parent.context))
    }

    override fun onBindViewHolder(holder: CellViewHolder, position: Int) {
        holder.bind(allCells[position])
    }

    override fun getItemCount(): Int {
        return allCells.size
    }

    fun addAll(newCells: ArrayList<MoreCell>?) {
        // A null argument keeps the current rows but still refreshes the whole list.
        if (newCells!=null) allCells = newCells
        notifyDataSetChanged()
    }

}
