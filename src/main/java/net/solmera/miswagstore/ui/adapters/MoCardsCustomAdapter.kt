/*
 * Renders MoEngage cards into the app's push-style item layout and reports card impressions and
 * clicks back to MoECardHelper. The SDK's CardListAdapter asks this adapter for a view type, and
 * the answer is always the same constant, so every row is created as a MoCardViewHolder. Each bind
 * first reports the card as shown. It then fills the image, title and description from the widgets
 * of the card's first container, matching them by the ids in the companion object.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import com.moengage.cards.core.MoECardHelper
import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.Widget
import com.moengage.cards.core.model.enums.WidgetType
import com.moengage.cards.ui.adapter.CardAdapter
import com.moengage.cards.ui.adapter.CardListAdapter
import com.moengage.cards.ui.adapter.ViewHolder
import net.solmera.miswagstore.databinding.ItemMoPushBinding
import net.solmera.miswagstore.utilities.loadCoil

class MoCardsCustomAdapter : CardAdapter() {

    override fun onBindViewHolder(
        holder: ViewHolder,
        index: Int,
        currentCard: Card,
        parentAdapter: CardListAdapter
    ) {
        if (holder is MoCardViewHolder) {
            // This runs on every bind, so a card that scrolls off screen and back is reported as
            // shown again.
            MoECardHelper.cardShown(holder.binding.root.context, currentCard)
            holder.bind(currentCard)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemMoPushBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MoCardViewHolder(binding)
    }

    inner class MoCardViewHolder(val binding: ItemMoPushBinding) : ViewHolder(binding.root) {

        fun bind(currentCard: Card) {
            // Only the first container of the template is read, and widgets in any later container
            // are ignored.
            val container = currentCard.template.containers[0]
            // The image view's visibility follows whether any widget has type IMAGE, whatever its
            // id, so a card whose widgets are all TEXT hides the image area.
            val isImageWidgetPresent = container.widgetList
                .map { widget: Widget -> widget.widgetType }
                .contains(WidgetType.IMAGE)

            binding.root.setOnClickListener {
                // The click is attributed to the id of the first widget in the container,
                // whichever widget that happens to be.
                MoECardHelper.cardClicked(binding.root.context, currentCard, container.widgetList.first().id)
            }

            val imageView: ImageView = binding.imageView
            imageView.isVisible = isImageWidgetPresent

            for (widget in container.widgetList) {
                when {
                    // A widget must match both the expected id and the expected type; any other
                    // combination is skipped and leaves that view as it was.
                    widget.id == WIDGET_ID_IMAGE && widget.widgetType == WidgetType.IMAGE -> {
                        val imageURL = widget.content
                        binding.imageView.loadCoil(imageURL)
                    }
                    widget.id == WIDGET_ID_TITLE && widget.widgetType == WidgetType.TEXT -> {
                        val titleText =
                            HtmlCompat.fromHtml(widget.content, HtmlCompat.FROM_HTML_MODE_COMPACT)
                        // fromHtml can end block markup such as a paragraph with a line break, so
                        // one trailing newline is dropped to keep the text view from showing an
                        // empty last line.
                        binding.titleTextView.text = titleText.removeSuffix("\n")
                    }
                    widget.id == WIDGET_ID_DESCRIPTION && widget.widgetType == WidgetType.TEXT -> {
                        // An empty description clears the view's current text.
                        if (widget.content.isNotEmpty()) {
                            val subTitleText =
                                HtmlCompat.fromHtml(widget.content, HtmlCompat.FROM_HTML_MODE_COMPACT)
                            binding.descriptionTextView.text = subTitleText.removeSuffix("\n")
                        } else {
                            binding.descriptionTextView.text = ""
                        }
                    }
                }
            }
        }
    }

    /**
     * This always returns 0, so onCreateViewHolder never needs to branch on viewType.
     */
    override fun getItemViewType(index: Int, card: Card): Int = CARD_TYPE_STABLE

    companion object {
        private const val CARD_TYPE_STABLE = 0

        const val WIDGET_ID_IMAGE = 0
        const val WIDGET_ID_TITLE = 1
        const val WIDGET_ID_DESCRIPTION = 2
    }
}
