/*
 * Shows one product review as a card: construction sets full width and wrapped height, inflates
 * the review layout detached and adds its root, and bind fills those views from a ReviewContent.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.content.Context
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import net.solmera.miswagstore.databinding.ItemReviewBinding
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product_reviews.ReviewContent
import net.solmera.miswagstore.ui.base.BaseCard

class ReviewCard(context: Context) : BaseCard(context) {

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Inflated with attachToRoot false, so nothing is added here; the init block below adds the
     * root once.
     */
    private val binding = ItemReviewBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(binding.root)
    }


    override fun bind(content: BaseContent, position: Int, action: (Action) -> Unit) {
        if (content is ReviewContent) {
            // A missing rate shows as zero stars, and content of any other type leaves the views
            // unchanged.
            binding.ratingBar.rating = content.rate ?: 0.0F
            binding.nameTextView.text = content.name
            binding.contentTextView.text = content.content
            // A null flag counts as not approved and hides both the label and the icon.
            binding.confirmedTextView.isVisible = content.isApproved == true
            binding.confirmedImageView.isVisible = content.isApproved == true
        }
    }


}
