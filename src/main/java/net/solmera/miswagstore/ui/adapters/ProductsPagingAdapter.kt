/*
 * Pages GridProductContent items into either grid cards or list cards. The mutable isGrid flag
 * decides the kind. getItemViewType returns the same type for every position. onCreateViewHolder
 * asks ViewParser for the matching card with a cart button, and the holder converts items with
 * toListProduct when it holds a list card. Card actions go to actionClickListener. Changing isGrid
 * does not notify the adapter by itself; rows take the new type only when they are recreated.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product.list_product.ListProductProperties
import net.solmera.miswagstore.ui.base.BaseCard
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.ui.blocks.ViewParser

class ProductsPagingAdapter: PagingDataAdapter<GridProductContent, ProductsPagingAdapter.ProductsViewHolder>(
    PRODUCT_COMPARATOR
) {

    var isGrid = true
    var actionClickListener: (action: Action) -> Unit = {}

    companion object {
        private val PRODUCT_COMPARATOR = object : DiffUtil.ItemCallback<GridProductContent>() {
            // Items with the same id count as the same row, which lets Paging animate moves and
            // updates.
            override fun areItemsTheSame(
                oldItem: GridProductContent,
                newItem: GridProductContent
            ): Boolean =
                newItem.id == oldItem.id

            // Items are compared with equals to decide whether a same-id row needs rebinding.
            override fun areContentsTheSame(
                oldItem: GridProductContent,
                newItem: GridProductContent
            ): Boolean =
                oldItem == newItem
        }

        const val GRID = 1
        const val LIST = 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (isGrid){
            GRID
        } else {
            LIST
        }
    }

    inner class ProductsViewHolder(private val view: BaseCard): RecyclerView.ViewHolder(view) {

        fun bindProduct(product: GridProductContent) {
            // The holder's view type is the one it was created with, so the data shape always
            // matches the card built for it.
            when (getItemViewType()) {
                LIST -> {
                    val content = product.toListProduct()

                    // layoutPosition is the holder's position in the current layout at bind time.
                    view.bind(content, layoutPosition) {
                        // The listener property is read when the action fires, so reassigning
                        // actionClickListener after binding still takes effect.
                        actionClickListener(it)
                    }
                }

                GRID -> {
                    view.bind(product, layoutPosition) {
                        actionClickListener(it)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        val view = when (viewType) {
            LIST -> {
                ViewParser.getCard(
                    parent.context,
                    BlocksEnum.LIST_PRODUCTS,
                    ListProductProperties(hasCartBtn = true)
                )
            }
            else -> {
                ViewParser.getCard(
                    parent.context,
                    BlocksEnum.GRID_PRODUCTS,
                    GridProductProperties(hasCartBtn = true).also {
                        // Only grid cards in this adapter are marked as shown in the search tab.
                        it.isSearchTab = true
                    }
                )
            }
        }

        return ProductsViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        // Paging returns null for placeholder positions, and such holders are left unbound.
        val product = getItem(position) ?: return

        holder.bindProduct(product)
    }

    /**
     * Out-of-range positions throw inside getItem, and this method turns that into null. Calling
     * getItem can also prompt Paging to load nearby pages.
     */
    fun getItemContent(position: Int): GridProductContent? {
        return try{
            getItem(position)
        } catch (ex: Exception) {
            null
        }
    }

}
