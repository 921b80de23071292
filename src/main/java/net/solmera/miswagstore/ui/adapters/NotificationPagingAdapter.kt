/*
 * Shows paged notifications with an image, a formatted date, a title and a description, and turns
 * taps into the notification's Action. Paging supplies items through getItem, which can return
 * null for positions not yet loaded. DiffUtil uses NOTIFICATION_COMPARATOR to match items by id
 * and rebinds a row only when its contents differ. A tap calls the optional clickListener first
 * and then logs a "Notification Clicked" analytics event.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.databinding.ItemNotificationBinding
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.notification.Notification
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.utilities.formatDate
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect

class NotificationPagingAdapter(
    val clickListener: ((Action) -> Unit)? = null
) : PagingDataAdapter<Notification, NotificationPagingAdapter.NotificationViewHolder>(
    NOTIFICATION_COMPARATOR
) {

    inner class NotificationViewHolder(private val binding: ItemNotificationBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener is set once per holder and looks up the item at tap time, so a recycled
            // holder clicks through to whatever it currently shows.
            itemView.setClickableWithRippleEffect()
            itemView.setOnClickListener {
                // A null item, or a notification without an action, does nothing on tap.
                getItem(layoutPosition)?.action?.also {
                    clickListener?.invoke(it)
                    val parameter = mutableMapOf<String, Any?>()
                    // Keys are added only for non-empty values: target "product" with an empty
                    // actionId logs just action_type.
                    if (!it.target.isNullOrEmpty()) parameter["action_type"] = it.target
                    if (!it.actionId.isNullOrEmpty()) parameter["action_id"] = it.actionId
                    Analytics.trackEvent("Notification Clicked", parameter)
                }
            }
        }

        fun bindNotification(notification: Notification) {
            val date = notification.createdAt?.formatDate("d MMM - hh:mm aa")
            binding.imageView.loadCoil(notification.image)
            // Notifications with no image URL hide the image view.
            binding.imageView.isVisible = !notification.image.isNullOrEmpty()
            binding.dateTextView.text = date
            binding.titleTextView.text = notification.title
            binding.descriptionTextView.text = notification.description
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val binding = ItemNotificationBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return NotificationViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        // A null item, such as a placeholder that has not loaded yet, is not bound.
        val notification = getItem(position) ?: return
        holder.bindNotification(notification)
    }

    companion object {
        private val NOTIFICATION_COMPARATOR = object : DiffUtil.ItemCallback<Notification>() {
            override fun areItemsTheSame(oldItem: Notification, newItem: Notification): Boolean {
                // The same id means the same row, and areContentsTheSame then decides whether that
                // row is rebound.
                return newItem.id == oldItem.id
            }

            override fun areContentsTheSame(oldItem: Notification, newItem: Notification): Boolean {
                return oldItem == newItem
            }
        }
    }
}
