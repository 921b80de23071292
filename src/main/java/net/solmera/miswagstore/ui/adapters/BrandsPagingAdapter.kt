/*
 * Feeds paged BrandContent into item_brand rows that show the brand's image and name. Tapping a
 * row builds an Action from the tapped item's id and navigates to navigation_items with it. The
 * isMerchant flag decides whether that Action targets MERCHANT or BRAND. BRAND_COMPARATOR lets
 * PagingDataAdapter diff pages, first by id and then by full equality.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemBrandBinding
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.brands.BrandContent
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.loadCoil

class BrandsPagingAdapter :
    PagingDataAdapter<BrandContent, BrandsPagingAdapter.BrandViewHolder>(BRAND_COMPARATOR) {

    /**
     * Read when a row is tapped, not when it is bound, so changing it affects the next tap on rows
     * already on screen without rebinding.
     */
    var isMerchant = false

    inner class BrandViewHolder(private val binding: ItemBrandBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Set once per holder in init, so the item is looked up by layoutPosition at tap time
            // rather than captured at bind time.
            itemView.setOnClickListener {
                val target =  if(isMerchant) ActionType.MERCHANT.target else ActionType.BRAND.target
                // getItem returns null for a placeholder, in which case the Action carries a null
                // id.
                val content = getItem(layoutPosition)
                val action = Action(target, content?.id)
                // The destination receives the Action under the key "action".
                val bundle = bundleOf("action" to action)
                it.findNavController().navigate(R.id.navigation_items, bundle, animationOptions)
            }
        }
        fun bindBrand(brand: BrandContent) {
            binding.imageView.loadCoil(brand.image)
            binding.titleTextView.text = brand.name
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BrandViewHolder {
        val binding = ItemBrandBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BrandViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BrandViewHolder, position: Int) {
        // Null placeholder items are skipped, so the holder keeps any image and text from its
        // previous binding.
        val brand = getItem(position) ?: return
        holder.bindBrand(brand)
    }

    companion object {
        private val BRAND_COMPARATOR = object :
            DiffUtil.ItemCallback<BrandContent>() {
            // Matching ids mark the same brand, so DiffUtil can treat an edit as a change instead
            // of a removal plus an insertion.
            override fun areItemsTheSame(oldItem: BrandContent, newItem: BrandContent): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: BrandContent, newItem: BrandContent): Boolean =
                oldItem == newItem
        }
    }
}
