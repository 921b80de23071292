/*
 * Shows a product's selectable variations as cards and tracks which one is selected. addAll
 * replaces the list, finds the first item flagged as selected and reports it to the caller.
 * getItemViewType chooses between an image card and a text chip for each item, and each holder's
 * bind styles its card by comparing its position with currentSelection. Tapping a card moves the
 * selection, rebinds the old and new rows, and passes the Action built by variationAction to
 * actionClickListener.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import net.solmera.miswagstore.databinding.ItemProductSizeBinding
import net.solmera.miswagstore.databinding.ItemProductVariationBinding
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.var_colors.VariationContent
import net.solmera.miswagstore.model.data_models.responses.blocks.var_sizes.SizeContent
import net.solmera.miswagstore.model.data_models.responses.product.ProductButtonList
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.R
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.intColorStateList
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.vibratePhone

class VariationAdapter : RecyclerView.Adapter<VariationAdapter.BaseViewHolder>() {

    companion object {
        private const val TYPE_VARIATION = 0
        private const val TYPE_SIZE = 1
    }

    var block: Block? = null
    /**
     * When greater than 1, both holders give their card a bottom margin of toDp(8, ...); the cast
     * in bind assumes the RecyclerView then uses a FlexboxLayoutManager.
     */
    var rows: Int = 1
    /**
     * Position of the selected item, or null before the first addAll. After addAll it holds -1
     * when no item is flagged selected, which matches no position, so no card is highlighted.
     */
    private var currentSelection: Int? = null
    /**
     * Backing list, replaced as a whole only by addAll.
     */
    private val variationList = arrayListOf<BaseContent>()
    /**
     * Receives the Action for a newly selected item; it is not called on a tap of the already
     * selected card or when variationAction returns null.
     */
    var actionClickListener: ((Action) -> Unit)? = null

    /**
     * Common base so onBindViewHolder can hand either holder the raw content without knowing its
     * type.
     */
    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(content: BaseContent)
    }

    /**
     * Card with image, colour swatch and title, used for VariationContent items that carry an
     * image.
     */
    inner class VariationViewHolder(private val binding: ItemProductVariationBinding) : BaseViewHolder(binding.root) {

        init {
            binding.container.setClickableWithRippleEffect()
            binding.container.setOnClickListener {
                // layoutPosition is read at tap time, so the click follows the row's current
                // position rather than one captured when the holder was created.
                onItemClicked(layoutPosition)
                itemView.context.vibratePhone()
            }
        }

        override fun bind(content: BaseContent) {
            if (content is VariationContent) {
                // A missing availability flag counts as available, and a missing limited flag
                // counts as not limited.
                val isAvailable = content.isAvailable ?: true
                val hasColor = content.color.isNullOrEmpty().not()
                val hasTitle = content.title.isNullOrEmpty().not()
                binding.textView.text = content.title
                binding.textView.isVisible = hasTitle
                binding.coloContainer.isVisible = hasColor
                // The text container is shown only when the item has both a colour and a title.
                binding.textContainer.isVisible = hasColor && hasTitle
                binding.colorView.backgroundTintList = content.color.intColorStateList()
                binding.imageView.loadCoil(content.image)

                // Disabling the container blocks taps on unavailable items, and disabledView
                // covers them visually.
                binding.container.isEnabled = isAvailable
                binding.disabledView.isVisible = isAvailable.not()
                binding.limitedTextView.isVisible = content.isLimited ?: false

                // withImage = true picks the image-card style for the selected state.
                setCardTextColors(binding.textView, layoutPosition, true)
                setCardBorderColors(binding.container, layoutPosition, true)

                if (rows > 1) {
                    val layoutParams = binding.card.layoutParams as FlexboxLayoutManager.LayoutParams
                    layoutParams.bottomMargin = toDp(8, itemView.resources)
                    binding.card.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Text chip used for SizeContent and for VariationContent without an image. Variation titles
     * get two lines and size titles get one.
     */
    inner class SizeViewHolder(private val binding: ItemProductSizeBinding) : BaseViewHolder(binding.root) {

        init {
            binding.container.setClickableWithRippleEffect()
            binding.container.setOnClickListener {
                onItemClicked(layoutPosition)
                itemView.context.vibratePhone()
            }
        }

        override fun bind(content: BaseContent) {
            // Every branch below assigns all three values before they are read after the if chain.
            var title: String
            var isLimited: Boolean
            var isAvailable: Boolean

            if (content is VariationContent) {
                content.run {
                    title = this.title ?: ""
                    isLimited = this.isLimited ?: false
                    isAvailable = this.isAvailable ?: true
                    binding.textView.setLines(2)
                    binding.colorView.backgroundTintList = this.color.intColorStateList()
                    binding.coloContainer.isVisible = this.color.isNullOrEmpty().not()
                }
            } else if (content is SizeContent) {
                content.run {
                    title = this.title ?: ""
                    isLimited = this.isLimited ?: false
                    isAvailable = this.isAvailable ?: true
                    binding.textView.setLines(1)
                    binding.coloContainer.gone()
                }
            } else {
                // Content of any other type shows an empty, enabled chip that is not marked
                // limited.
                title = ""
                isLimited = false
                isAvailable = true
            }

            binding.textView.text = title
            binding.container.isEnabled = isAvailable
            binding.disabledView.isVisible = isAvailable.not()
            // Unavailable sizes also get the diagonal strike view on top of the disabled overlay.
            binding.diagonalView.isVisible = isAvailable.not()
            binding.limitedTextView.isVisible = isLimited
            setCardTextColors(binding.textView, layoutPosition, false)
            setCardBorderColors(binding.container, layoutPosition, false)

            if (rows > 1) {
                val layoutParams = binding.card.layoutParams as FlexboxLayoutManager.LayoutParams
                layoutParams.bottomMargin = toDp(8, itemView.resources)
                binding.card.layoutParams = layoutParams
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Any viewType other than TYPE_VARIATION inflates the size chip.
        return if (viewType == TYPE_VARIATION) {
            val binding = ItemProductVariationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            VariationViewHolder(binding)
        } else {
            val binding = ItemProductSizeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            SizeViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(variationList[position])
    }

    override fun getItemCount(): Int = variationList.count()

    override fun getItemViewType(position: Int): Int {
        // For example, a VariationContent whose image is null or empty gets TYPE_SIZE and renders
        // as a two-line chip with a colour swatch.
        return when (val content = variationList[position]) {
            is VariationContent -> if (content.image.isNullOrEmpty()) TYPE_SIZE else TYPE_VARIATION
            is SizeContent -> TYPE_SIZE
            else -> TYPE_SIZE
        }
    }

    /**
     * Scans the items in order and stops at the first one whose selected flag is true. Items of
     * other types, and items whose flag is false, leave current unchanged. currentItem is invoked
     * after the refresh with that item, or with null if there is none.
     */
    fun addAll(newVariations: ArrayList<BaseContent>, currentItem: (BaseContent?) -> Unit) {
        var current: BaseContent? = null
        currentSelection = null

        for (variation in newVariations) {
            // Items without a selection flag are skipped
            val isSelected = when (variation) {
                is VariationContent -> variation.selected
                is SizeContent -> variation.selected
                else -> null
            } ?: continue

            if (isSelected) {
                current = variation
                break
            }
        }

        // For [size(false), size(true), size(true)], current is the second item and
        // currentSelection becomes 1.
        currentSelection = newVariations.indexOf(current)
        variationList.clear()
        variationList.addAll(newVariations)
        // The whole list and the selection change together, so every row is rebound.
        notifyDataSetChanged()

        currentItem.invoke(current)
    }

    private fun setCardTextColors(textView: TextView, position: Int, withImage: Boolean) {
        // A selected image card gets text_black, a selected chip gets text_blue_action, and every
        // unselected card gets text_gray.
        val isSelected = currentSelection == position
        val colorRes =
            if (isSelected && withImage) R.color.text_black
            else if (isSelected && !withImage) R.color.text_blue_action
            else R.color.text_gray

        textView.setTextColor(ContextCompat.getColor(textView.context, colorRes))
    }

    private fun setCardBorderColors(view: View, position: Int, withImage: Boolean) {
        val isSelected = currentSelection == position
        // Uses the same selected-and-withImage split as the text colours, so the border and the
        // text always change together.
        val drawableRes =
            if (isSelected && withImage) R.drawable.shape_action_button
            else if (isSelected && !withImage) R.drawable.shape_action_button_tint
            else R.drawable.border_item_card_1dp

        view.background = ContextCompat.getDrawable(view.context, drawableRes)
    }

    private fun onItemClicked(position: Int) {
        // A repeat tap on the selected card changes nothing and fires no callback.
        if (currentSelection == position) return
        val prevSelection = currentSelection
        currentSelection = position

        // Rebinding the new and the previous row highlights one card and greys the other.
        notifyItemChanged(position)
        if (prevSelection != null) {
            notifyItemChanged(prevSelection)
        }

        val variation = variationList[position]
        // For content that is neither a variation nor a size, the selection still moves, but no
        // action is sent.
        val action = variationAction(variation) ?: return
        actionClickListener?.invoke(action)
    }

    /**
     * Builds a local action whose map carries the item's id and title, with "" used when either is
     * missing. Sizes also carry max_qty (Int.MAX_VALUE when missing), in_cart_qty (0 when missing)
     * and their footer buttons.
     */
    fun variationAction(variation: BaseContent): Action? {
        return when (variation) {
            is VariationContent -> {
                Action(target = ActionType.LOCAL_VARIATION_COLOR.target, localType = "LOCAL_ACTION").also {
                    it.map["id"] = variation.id ?: ""
                    it.map["var_title"] = variation.title ?: ""
                }
            }

            is SizeContent -> {
                Action(target = ActionType.LOCAL_VARIATION_SIZE.target, localType = "LOCAL_ACTION").also {
                    it.map["id"] = variation.id ?: ""
                    it.map["max_qty"] = variation.maxQty ?: Int.MAX_VALUE
                    it.map["in_cart_qty"] = variation.inCartQty ?: 0
                    it.map["var_title"] = variation.title ?: ""
                    it.map["footer_buttons"] = ProductButtonList(variation.buttons)
                }
            }

            else -> null
        }
    }

    /**
     * Returns null instead of throwing for -1 or for any index outside the list.
     */
    fun getItem(position: Int): BaseContent? {
        return if (position > -1 && position < variationList.size) {
            variationList[position]
        } else null
    }
}
