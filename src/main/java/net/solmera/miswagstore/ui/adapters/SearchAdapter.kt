/*
 * Displays paged search results as product cards in either list or grid style, chosen by the
 * isGrid flag. getItemViewType reports that flag, onCreateViewHolder builds a card of the matching
 * block type, and onBindViewHolder hands each loaded item to the holder. While the grid is active,
 * the holder turns list content into grid content before binding. Card actions go to
 * actionClickListener, which is read when the action fires. The companion object is the DiffUtil
 * callback that matches products by id and compares their contents.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product.list_product.ListProductContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.list_product.ListProductProperties
import net.solmera.miswagstore.ui.base.BaseCard
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.ui.blocks.ViewParser

class SearchAdapter :
    PagedListAdapter<BaseContent, SearchAdapter.SearchViewHolder>(Companion) {
    /**
     * Every position shares the view type derived from this flag, so a change only affects holders
     * created and items bound afterwards.
     */
    var isGrid = false
    /**
     * Defaults to a no-op; replacing it also covers cards already bound, since their lambdas call
     * the property at click time.
     */
    var actionClickListener: Function1<Action, Unit> = {}


    override fun getItemViewType(position: Int): Int {
        return if (isGrid) GRID
        else LIST
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val view: BaseCard = if (viewType == LIST) {
            // List cards get both cart and favourite buttons, while grid cards get only the cart
            // button and are flagged as search-tab cards.
            ViewParser.getCard(
                parent.context,
                BlocksEnum.LIST_PRODUCTS, ListProductProperties(
                    hasCartBtn = true,
                    hasFavouriteBtn = true,
                )
            )
        } else {
            ViewParser.getCard(
                parent.context,
                BlocksEnum.GRID_PRODUCTS, GridProductProperties(
                    hasCartBtn = true
                ).apply { isSearchTab = true }
            )
        }
        return SearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        // A paged list can return null for placeholders not yet loaded; those are skipped, so the
        // holder keeps its previous content until it is bound again.
        val item = getItem(position)
        if (item != null) {
            holder.bind(item)
        }
    }

    /**
     * Inner so that bind can read the adapter's current isGrid and actionClickListener.
     */
    inner class SearchViewHolder(val view: BaseCard) : RecyclerView.ViewHolder(view) {

        fun bind(content: BaseContent) {
            if (isGrid) {
                // List items are shown as grid cards while the grid layout is active
                val content = if (isGrid && content is ListProductContent)
                    content.toGridProductContent() else content
                // Passes the holder's own position to the card along with a lambda that forwards
                // each Action.
                view.bind(content, position) { actionClickListener(it) }
            } else
                view.bind(content, position) { actionClickListener(it) }
        }
    }

    companion object : DiffUtil.ItemCallback<BaseContent>() {
        const val LIST = 0
        const val GRID = 1
        /**
         * Two items of the same product type match by id, so a refreshed product with new data
         * still counts as the same row; any other pairing, such as a list item against a grid item
         * with equal ids, falls back to comparing hash codes.
         */
        override fun areItemsTheSame(oldItem: BaseContent, newItem: BaseContent): Boolean {
            if (oldItem is ListProductContent && newItem is ListProductContent)
                return oldItem.id == newItem.id
            if (oldItem is GridProductContent && newItem is GridProductContent)
                return oldItem.id == newItem.id
            return oldItem.hashCode() == newItem.hashCode()
        }

        /**
         * Same-type products are compared with ==, so any change in their fields triggers a
         * rebind.
         */
        override fun areContentsTheSame(oldItem: BaseContent, newItem: BaseContent): Boolean {
            if (oldItem is ListProductContent && newItem is ListProductContent)
                return oldItem == newItem
            if (oldItem is GridProductContent && newItem is GridProductContent)
                return oldItem == newItem
            return oldItem.hashCode() == newItem.hashCode()
        }
    }
}
