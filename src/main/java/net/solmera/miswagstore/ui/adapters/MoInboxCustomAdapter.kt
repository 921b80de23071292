/*
 * Displays MoEngage inbox messages in the same push-style item layout used for cards and forwards
 * taps to the SDK's InboxListAdapter. Every message gets view type 0 and a MoPushViewHolder, whose
 * bind copies the optional media URL, the title and the message text into the views.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.ui.adapter.InboxAdapter
import com.moengage.inbox.ui.adapter.InboxListAdapter
import com.moengage.inbox.ui.adapter.ViewHolder
import net.solmera.miswagstore.databinding.ItemMoPushBinding
import net.solmera.miswagstore.utilities.loadCoil

class MoInboxCustomAdapter : InboxAdapter() {

    override fun onBindViewHolder(
        holder: ViewHolder,
        index: Int,
        inboxMessage: InboxMessage,
        parentAdapter: InboxListAdapter
    ) {
        if (holder is MoPushViewHolder) {
            holder.bind(inboxMessage, parentAdapter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemMoPushBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MoPushViewHolder(binding)
    }

    inner class MoPushViewHolder(val binding: ItemMoPushBinding) : ViewHolder(binding.root) {

        fun bind(inboxMessage: InboxMessage, parentAdapter: InboxListAdapter) {
            val url = inboxMessage.mediaContent?.url
            val title = inboxMessage.textContent.title
            val description = inboxMessage.textContent.message

            binding.imageView.loadCoil(url)
            // The image view is hidden when the media URL is null or empty, so text-only messages
            // collapse the image area.
            binding.imageView.isVisible = !url.isNullOrEmpty()
            binding.titleTextView.text = title
            binding.descriptionTextView.text = description

            binding.root.setOnClickListener {
                // layoutPosition is read when the tap happens rather than at bind time, so the
                // reported index follows the row's current place in the list.
                parentAdapter.onItemClicked(layoutPosition, inboxMessage)
            }
        }
    }

    override fun getItemViewType(index: Int, inboxMessage: InboxMessage): Int {
        return CARD_TYPE_STABLE
    }

    override fun getItemId(index: Int): Long {
        // No stable ids are offered, so rows are told apart only by position.
        return RecyclerView.NO_ID
    }

    companion object {
        private const val CARD_TYPE_STABLE = 0
    }
}
