/*
 * Shows a list of cart products in read-only rows and reports each row's action on tap. The list
 * is replaced by addAll or emptied by clear, and each call redraws every row. Rows are plain
 * ListProductItemCardView instances filled through bindShowOnly, and a click looks up the row's
 * item by its current layout position.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.product.cart_product.CartProductContent
import net.solmera.miswagstore.ui.blocks.ListProductItemCardView

class OrderProductAdapter(private val actionClickListener: (Action) -> Unit) :
    RecyclerView.Adapter<OrderProductAdapter.OrderViewHolder>() {

    /**
     * Backing list for every position; addAll swaps in the caller's own list object, so clear()
     * afterwards empties that same object.
     */
    private var orderList: ArrayList<CartProductContent> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val view = ListProductItemCardView(parent.context)
        return OrderViewHolder(view)
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val order = orderList[position]
        holder.bind(order)
    }

    override fun getItemCount(): Int = orderList.size

    fun addAll(content: ArrayList<CartProductContent>?) {
        // A null argument becomes an empty list, so the adapter then shows zero rows instead of
        // failing.
        orderList = content ?: arrayListOf()
        notifyDataSetChanged()
    }

    /**
     * Passing notify = false empties the data without redrawing, so the caller must refresh the
     * list itself before it is laid out again.
     */
    fun clear(notify: Boolean = true) {
        orderList.clear()
        if (notify)
            notifyDataSetChanged()
    }


    inner class OrderViewHolder(private val view: ListProductItemCardView) :
        RecyclerView.ViewHolder(view) {

        init {
            itemView.setOnClickListener {
                // The item is read when the click happens, not when the row is bound, so a
                // recycled holder always reports its current row; rows whose action is null ignore
                // the tap.
                val action = orderList[layoutPosition].action
                if (action != null) {
                    actionClickListener(action)
                }
            }
        }

        fun bind(order: CartProductContent) {
            view.bindShowOnly(order)
        }
    }

}
