/*
 * Feeds paged OrderUiModel items into a RecyclerView that mixes order cards with date separator
 * rows. getItemViewType maps each position to one of two holder kinds, onCreateViewHolder inflates
 * the matching binding, and onBindViewHolder sends the item to that holder's bind method. Order
 * cards show the date, status colours, total, payment, address and an optional note. Tapping a
 * card sends an ORDER action carrying the order id to the optional actionClickListener. Tapping
 * the id copies it to the clipboard and shows a success toast. The comparator lets paging diff
 * reloaded pages, matching rows by order id.
 */
package net.solmera.miswagstore.ui.adapters

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemOrderBinding
import net.solmera.miswagstore.databinding.ItemSeperatorTextBinding
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.orders.OrderUiModel
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.formatDate
import net.solmera.miswagstore.utilities.formatPriceModel
import net.solmera.miswagstore.utilities.intColorStateList
import net.solmera.miswagstore.utilities.toast

class OrdersPagingAdapter :
    PagingDataAdapter<OrderUiModel, RecyclerView.ViewHolder>(ORDER_COMPARATOR) {
    /**
     * Stays null until a host assigns it; while it is null, card taps do nothing.
     */
    var actionClickListener: ((Action) -> Unit)? = null

    companion object {
        private const val TYPE_ORDER = 0
        private const val TYPE_SEPARATOR = 1
        private val ORDER_COMPARATOR = object : DiffUtil.ItemCallback<OrderUiModel>() {
            // Only orders with the same non-null id count as the same item
            override fun areItemsTheSame(oldItem: OrderUiModel, newItem: OrderUiModel): Boolean {
                // Separators and orders with a null id never match anything, so the differ treats
                // them as removed and re-inserted rather than updated in place.
                val id = (newItem as? OrderUiModel.OrderModel)?.order?.id
                return (id == (oldItem as? OrderUiModel.OrderModel)?.order?.id) && id != null
            }

            // Content equality uses OrderUiModel's equals, so any changed field rebinds the row.
            override fun areContentsTheSame(oldItem: OrderUiModel, newItem: OrderUiModel): Boolean =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than TYPE_ORDER gets a separator holder.
        return if (viewType == TYPE_ORDER) {
            val binding = ItemOrderBinding.inflate(inflater, parent, false)
            OrderViewHolder(binding)
        } else {
            val binding = ItemSeperatorTextBinding.inflate(inflater, parent, false)
            SeparatorViewHolder(binding)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every item that is not an OrderModel, including a null placeholder, is reported as
        // TYPE_SEPARATOR.
        return when (getItem(position)) {
            is OrderUiModel.OrderModel -> TYPE_ORDER
            else -> TYPE_SEPARATOR
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions whose item is null are not bound at all.
        val uiModel = getItem(position) ?: return
        if (holder is OrderViewHolder) {
            holder.bindOrder(uiModel)
        } else if (holder is SeparatorViewHolder) {
            holder.bindSeparator(uiModel)
        }
    }

    inner class OrderViewHolder(private val binding: ItemOrderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            itemView.setOnClickListener {
                // The item is fetched by layoutPosition at tap time, and a tap on a separator
                // finds no order and is ignored.
                val order = (getItem(layoutPosition) as? OrderUiModel.OrderModel)?.order
                if (order != null) {
                    val action = Action(ActionType.ORDER.target, order.id)
                    actionClickListener?.invoke(action)
                }
            }
            binding.orderIdTextView.setOnClickListener {
                val order = (getItem(layoutPosition) as? OrderUiModel.OrderModel)?.order
                if (order != null) {
                    // With a null id nothing is copied and no toast is shown.
                    val id = order.id ?: return@setOnClickListener
                    val clipboard =
                        itemView.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    val clip = ClipData.newPlainText("OrderId", id)
                    clipboard?.setPrimaryClip(clip)
                    itemView.context?.toast(
                        itemView.context.getString(R.string.order_id_copied),
                        state = ToastState.STATE_SUCCESS
                    )
                }
            }
        }


        fun bindOrder(uiModel: OrderUiModel) {
            // A non-order model leaves the card untouched.
            val order = (uiModel as? OrderUiModel.OrderModel)?.order ?: return

            val date = order.createdAt?.formatDate("d MMM - hh:mm aa")
            val orderId = "#${order.id}"
            val state = order.orderStatus?.name
            val note = order.notes
            val price = order.totalPrice?.formatPriceModel()
            val payment = order.paymentMethod?.label
            // City and street address are shown on two lines.
            val address = "${order.orderLocation?.city}\n${order.orderLocation?.address}"


            // The same status colour tints both the status dot and the status text; bgTint fills
            // the container behind them.
            val colorTint = order.orderStatus?.color?.intColorStateList()
            val bgTint = order.orderStatus?.bgColor?.intColorStateList()


            val hasNote = note.isNullOrEmpty().not()
            val hasPayment = payment.isNullOrEmpty().not()




            // The note's label (textView4), value and divider line appear and disappear together,
            // and the payment group does the same below.
            binding.textView4.isVisible = hasNote
            binding.noteTextView.isVisible = hasNote
            binding.noteLineView.isVisible = hasNote

            binding.textView6.isVisible = hasPayment
            binding.paymentTextView.isVisible = hasPayment
            binding.paymentLineView.isVisible = hasPayment


            binding.noteTextView.text = note
            binding.dateTextView.text = date
            binding.stateTextView.text = state
            binding.paymentTextView.text = payment
            binding.orderIdTextView.text = orderId
            binding.addressTextView.text = address
            binding.totalPriceTextView.text = price

            binding.stateContainer.backgroundTintList = bgTint
            binding.stateColorView.backgroundTintList = colorTint
            binding.stateTextView.setTextColor(colorTint)
        }
    }

    inner class SeparatorViewHolder(private val binding: ItemSeperatorTextBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The separator shows only the model's date string; a non-separator model or a null date
         * leaves the text unchanged.
         */
        fun bindSeparator(uiModel: OrderUiModel) {
            val date = (uiModel as? OrderUiModel.SeparatorModel)?.date ?: return
            binding.separatorTextView.text = date
        }
    }

}
