/*
 * Reports list items that stay fully on screen to Analytics.newImpressions, and sends
 * server-described events to Adjust, RudderStack and Intercom. addListenerForImpressions stores a
 * screen name and page id as view tags and attaches one shared scroll listener. On each scroll,
 * getImpressions samples the completely visible positions, waits two seconds, samples again, and
 * passes the positions seen both times to processImpressions. processImpressions builds Impression
 * records based on the adapter type and, for block lists, on the class of each item view. Nested
 * lists found inside blocks get the same listener, and their visible positions are read at once.
 */
package net.solmera.miswagstore.utilities

import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.rudderstack.android.sdk.core.RudderClient
import com.rudderstack.android.sdk.core.RudderProperty
import io.intercom.android.sdk.Intercom
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.dto.Impression
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseImageContent
import net.solmera.miswagstore.model.data_models.responses.blocks.grid.GridContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductContent
import net.solmera.miswagstore.model.data_models.responses.web.TrackEventResponse
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.ui.adapters.BlocksAdapter
import net.solmera.miswagstore.ui.adapters.ProductsPagingAdapter
import net.solmera.miswagstore.ui.adapters.SearchAdapter
import net.solmera.miswagstore.ui.adapters.VariationAdapter
import net.solmera.miswagstore.ui.adapters.gallery.GalleryAdapter
import net.solmera.miswagstore.ui.base.BaseCardAdapter
import net.solmera.miswagstore.ui.base.RecyclerViewBlockView
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.ui.blocks.GridBlockView
import net.solmera.miswagstore.ui.blocks.GridProductItemCardView
import net.solmera.miswagstore.ui.blocks.ListProductItemCardView
import net.solmera.miswagstore.ui.blocks.MarkdownBlockView
import net.solmera.miswagstore.ui.blocks.NoSearchResultBlockView
import net.solmera.miswagstore.ui.blocks.RecentSearchesBlockView
import net.solmera.miswagstore.ui.blocks.SearchBlockView
import net.solmera.miswagstore.ui.blocks.SearchSuggestionBlockView
import net.solmera.miswagstore.ui.blocks.SingleCardBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductActionBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductGalleryBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductLabelBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductPriceBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductTitleBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductTitledActionBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductVariationBlockView

/**
 * A singleton whose only held object is the scroll listener, so every RecyclerView registered here
 * shares the same listener instance.
 */
object ImpressionsListener {

    /**
     * The listener keeps no per-list state and reads everything from the RecyclerView it is given.
     * Each onScrolled call starts its own two-second check, and nothing here merges checks from
     * consecutive scroll events.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Obtener las posiciones de los elementos visibles
            recyclerView.getImpressions { impressionsTot ->
                processImpressions(impressionsTot, recyclerView)
            }
        }
    }

    /**
     * Tags are keyed by string resource ids because View.setTag(int, Object) only accepts
     * application resource ids as keys. A null pageId is stored as a null tag. Removing the shared
     * listener before adding it keeps it registered at most once. This matters because
     * processImpressions calls this again on nested lists after every qualifying scroll, and each
     * such call only overwrites the tags.
     */
    fun RecyclerView.addListenerForImpressions(screenName: String, pageId: String?) {
        this.setTag(R.string.SCREEN_NAME, screenName)
        this.setTag(R.string.PAGE_ID, pageId)
        removeOnScrollListener(scrollListener)
        addOnScrollListener(scrollListener)
    }

    // Static-form calls, ImpressionsListener.addListenerForImpressions(recyclerView, ...).
    @JvmName("addListenerForImpressionsOf")
    fun addListenerForImpressions(recyclerView: RecyclerView, screenName: String, pageId: String?) =
        recyclerView.addListenerForImpressions(screenName, pageId)

    /**
     * Plain-argument form of trackEvent. JvmName keeps its JVM signature from clashing with the
     * extension below, which compiles to the same single TrackEventResponse parameter.
     */
    @JvmName("trackEventOf")
    fun trackEvent(response: TrackEventResponse) = response.trackEvent()

    /**
     * Nothing is sent when eventName is null. The return inside the params loop is a non-local
     * return from this whole function, because forEach is inline. One param with a null key or a
     * null value therefore ends the call before any destination is contacted.
     */
    fun TrackEventResponse.trackEvent() {
        val propertiesTemp = mutableMapOf<String, Any>()
        eventName?.let { eventName ->
            params?.forEach { param ->
                propertiesTemp[param.key ?: return] = param.value ?: return
            }
            // Adjust only receives the event name, passed as the AdjustEvent token; the collected
            // params are not attached.
            if (destinations?.adjust == true) {
                Adjust.trackEvent(AdjustEvent(eventName))
            }
            // Either RudderStack flag leads to the same client-side track call. If getInstance
            // returns null, the safe call skips tracking.
            if (destinations?.rudderStackJS == true || destinations?.rudderStackAPI == true) {
                val property = RudderProperty()
                propertiesTemp.forEach { (key, value) ->
                    property.put(key, value)
                }
                RudderClient.getInstance()?.track(eventName, property)
            }
            // Intercom receives the same map that was built from params, with no copy into another
            // type.
            if (destinations?.intercom == true) {
                Intercom.client().logEvent(eventName, propertiesTemp)
            }
        }
    }

    /**
     * Process Impressions
     * @param impressionsList List of position of impressions
     * @param recyclerView RecyclerView
     */
    internal fun processImpressions(
        impressionsList: List<Int>, recyclerView: RecyclerView
    ) {
        // Kotlin's Any?.toString() turns a missing tag into the text "null", so a list never
        // passed to addListenerForImpressions reports screenType "null". pageId stays a real null.
        val screenName = recyclerView.getTag(R.string.SCREEN_NAME).toString()
        val pageId = recyclerView.getTag(R.string.PAGE_ID)?.toString()
        // The scroll path only reaches here after getImpressions has checked for a
        // LinearLayoutManager. Any other caller of this internal function must ensure the same, or
        // this cast throws.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        // Impressions from all positions are gathered here and sent in a single Analytics call at
        // the end. That call also happens when the list is empty or the adapter matches no branch.
        val impressions = mutableListOf<Impression>()
        // Collect impressions depending on the adapter type
        when (val adapter = recyclerView.adapter) {
            is BlocksAdapter -> {
                // Get content for each position
                impressionsList.forEach { position ->
                    val block = adapter.getItem(position)
                    // findViewByPosition returns null for a position that is not laid out, and a
                    // null view falls through to the else branch. Branches are tested in order, so
                    // a view matching several types takes the first. That is why GridBlockView is
                    // checked before the general RecyclerViewBlockView.
                    val view = layoutManager.findViewByPosition(position)
                    when (view) {
                        is SingleCardBlockView -> {
                            // Get Specific content from block
                            val content = when (view.cardView) {
                                is ListProductItemCardView -> {
                                    // List-product cards report the block's contentItem; every
                                    // other card reports the first entry of the block's content
                                    // list, or null if that list is empty or absent.
                                    block?.contentItem
                                }

                                else -> {
                                    block?.content?.firstOrNull()
                                }
                            }

                            // Add the impression once the image is loaded
                            content.isImageLoadedOrNotImage { item ->
                                val propertiesTemp: MutableMap<String, Any>? =
                                    item?.getAnalyticsProperties(position)
                                // The callback runs synchronously inside isImageLoadedOrNotImage,
                                // so this add finishes before the Analytics call. With null
                                // content, the callback still runs with null, and contentId
                                // becomes the text "null" through toString on a null id.
                                impressions.add(
                                    Impression(
                                        blockId = block?.id.toString(),
                                        blockType = block?.type.toString(),
                                        action = content?.action,
                                        contentId = content?.id.toString(),
                                        map = propertiesTemp,
                                        screenType = screenName,
                                        screenId = pageId
                                    )
                                )
                            }
                        }

                        is GridBlockView -> {
                            // Failed casts or unexpected content in a grid block are printed and
                            // swallowed, so the remaining positions are still processed.
                            // Impressions added before the failure are kept.
                            try {
                                // Direction is matched as exact text. Any other value, including
                                // null, adds nothing for this block.
                                when (view.properties.direction) {
                                    "horizontal" -> {
                                        // The cast lets a horizontal grid be handled like any
                                        // nested list. If the view is not a RecyclerViewBlockView,
                                        // the exception is caught below.
                                        view as RecyclerViewBlockView
                                        impressions.addAll(
                                            view.getAndAddInternalListenerForImpressions(
                                                block, screenName, pageId
                                            )
                                        )
                                    }

                                    "vertical" -> {
                                        // Every entry in the block's content is reported, not a
                                        // visible subset. The list must be an ArrayList of
                                        // GridContent; otherwise the cast or the element access
                                        // throws into the catch.
                                        block?.content?.let {
                                            @Suppress("UNCHECKED_CAST")
                                            val contentList = it as ArrayList<GridContent>
                                            contentList.forEach { gridContent ->
                                                val propertiesTemp: MutableMap<String, Any> =
                                                    gridContent.getAnalyticsProperties()
                                                impressions.add(
                                                    Impression(
                                                        blockId = block.id.toString(),
                                                        blockType = block.type.toString(),
                                                        screenType = screenName,
                                                        screenId = pageId,
                                                        action = gridContent.action,
                                                        contentId = gridContent.id.toString(),
                                                        map = propertiesTemp
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        is ProductGalleryBlockView -> {
                            // Attaching the listener to the inner gallery makes later scrolls
                            // inside it run through this same function with the inner
                            // RecyclerView's adapter. Positions are read without a delay because
                            // the outer block itself has already passed the two-second check.
                            view.recyclerView.addListenerForImpressions(screenName, pageId)
                            val galleryPositions =
                                view.recyclerView.getImpressionsWithoutWaiting()
                            // Each visible gallery item goes through the same image-loaded gate as
                            // single cards, so unloaded images are left out of this report.
                            galleryPositions.forEach { pos ->
                                view.galleryAdapter.getItem(pos).isImageLoadedOrNotImage {
                                    val propertiesTemp: MutableMap<String, Any>? =
                                        it?.getAnalyticsProperties()
                                    impressions.add(
                                        Impression(
                                            blockId = block?.id.toString(),
                                            blockType = block?.type.toString(),
                                            action = it?.action,
                                            contentId = it?.id.toString(),
                                            screenType = screenName,
                                            screenId = pageId,
                                            map = propertiesTemp
                                        )
                                    )
                                }
                            }
                        }

                        is ProductLabelBlockView, is MarkdownBlockView, is ProductTitleBlockView, is ProductPriceBlockView, is ProductActionBlockView, is ProductTitledActionBlockView -> {
                            // These fixed product-detail blocks give one block-level impression
                            // each, with no content id and no property map.
                            impressions.add(
                                Impression(
                                    blockId = block?.id.toString(),
                                    blockType = block?.type.toString(),
                                    screenType = screenName,
                                    screenId = pageId,
                                    action = block?.action
                                )
                            )
                        }

                        is SearchSuggestionBlockView, is RecentSearchesBlockView, is SearchBlockView, is NoSearchResultBlockView -> {
                            // Search blocks are not tracked
                        }

                        is RecyclerViewBlockView -> {
                            // Any other block that hosts its own list is handled by
                            // getAndAddInternalListenerForImpressions. That call also attaches the
                            // listener to the inner list.
                            impressions.addAll(
                                view.getAndAddInternalListenerForImpressions(
                                    block, screenName, pageId
                                )
                            )
                        }

                        is ProductVariationBlockView -> {
                            // Variation items are reported without an image-loaded check and
                            // without an analytics property map.
                            view.recyclerView.addListenerForImpressions(screenName, pageId)
                            val galleryPositions =
                                view.recyclerView.getImpressionsWithoutWaiting()
                            galleryPositions.forEach { pos ->
                                val data = view.variationAdapter.getItem(pos)
                                impressions.add(
                                    Impression(
                                        blockId = block?.id.toString(),
                                        blockType = block?.type.toString(),
                                        action = data?.action,
                                        contentId = data?.id.toString(),
                                        screenType = screenName,
                                        screenId = pageId
                                    )
                                )
                            }
                        }

                        is GridProductItemCardView -> {
                            // Product cards placed directly in the block list take their data from
                            // the adapter's content at this position. A value that is not
                            // GridProductContent becomes null through the safe cast.
                            val data = adapter.getContent(position)
                            val productInfo = data as? GridProductContent
                            val propertiesTemp = mutableMapOf<String, Any>().apply {
                                addAnalyticsProperties(productInfo, position)
                            }
                            impressions.add(
                                Impression(
                                    blockId = block?.id.toString(),
                                    blockType = block?.type.toString(),
                                    action = productInfo?.action,
                                    map = propertiesTemp,
                                    screenType = screenName,
                                    screenId = pageId
                                )
                            )
                        }

                        is ListProductItemCardView -> {
                            // Same handling as the grid card above, repeated for the list layout.
                            // Neither branch sets a contentId.
                            val data = adapter.getContent(position)
                            val productInfo = data as? GridProductContent
                            val propertiesTemp = mutableMapOf<String, Any>().apply {
                                addAnalyticsProperties(productInfo, position)
                            }
                            impressions.add(
                                Impression(
                                    blockId = block?.id.toString(),
                                    blockType = block?.type.toString(),
                                    action = productInfo?.action,
                                    map = propertiesTemp,
                                    screenType = screenName,
                                    screenId = pageId
                                )
                            )
                        }

                        else -> {
                            // Reached by unmatched view classes and by a null view. Either case
                            // gives a block-level impression using the block's own action.
                            impressions.add(
                                Impression(
                                    blockId = block?.id.toString(),
                                    blockType = block?.type.toString(),
                                    action = block?.action,
                                    screenType = screenName,
                                    screenId = pageId
                                )
                            )
                        }
                    }
                }
            }

            is GalleryAdapter -> {
                // Get content for each position
                impressionsList.forEach { position ->
                    val content = adapter.getItem(position)
                    // The adapter's own block supplies the ids for every gallery position, and
                    // each item still has to pass the image-loaded gate.
                    content.isImageLoadedOrNotImage {
                        val propertiesTemp: MutableMap<String, Any>? = it?.getAnalyticsProperties()
                        impressions.add(
                            Impression(
                                blockId = adapter.block?.id.toString(),
                                blockType = adapter.block?.type.toString(),
                                action = it?.action,
                                contentId = it?.id.toString(),
                                map = propertiesTemp,
                                screenType = screenName,
                                screenId = pageId
                            )
                        )
                    }
                }
            }

            is BaseCardAdapter<*> -> {
                // The unchecked cast gives innerItemsImpressions a BaseContent-typed adapter.
                // Because this branch comes before the ones below, it takes any adapter that is
                // also a BaseCardAdapter.
                @Suppress("UNCHECKED_CAST")
                impressions.addAll(
                    impressionsList.innerItemsImpressions(
                        adapter = adapter as BaseCardAdapter<BaseContent>,
                        screenName = screenName,
                        pageId = pageId
                    )
                )
            }

            is VariationAdapter -> {
                // One impression per position, with ids from the adapter's block and action and id
                // from the item; there is no load check and no map.
                impressionsList.forEach { position ->
                    val content = adapter.getItem(position)
                    impressions.add(
                        Impression(
                            blockId = adapter.block?.id.toString(),
                            blockType = adapter.block?.type.toString(),
                            action = content?.action,
                            contentId = content?.id.toString(),
                            screenType = screenName,
                            screenId = pageId
                        )
                    )
                }
            }

            is SearchAdapter -> {
                // getOrNull tolerates a position beyond the current list, for example when the
                // list changed during the two-second wait. A missing item still produces an
                // impression with "null" ids.
                impressionsList.forEach { position ->
                    val content = adapter.currentList?.getOrNull(position)
                    val propertiesTemp = content?.getAnalyticsProperties(position)
                    impressions.add(
                        Impression(
                            blockId = content?.id.toString(),
                            blockType = if (adapter.isGrid) {
                                // In the search branch blockId holds the content id, and blockType
                                // is picked from the adapter's grid flag rather than from a block.
                                BlocksEnum.GRID_PRODUCTS.type
                            } else {
                                BlocksEnum.LIST_PRODUCTS.type
                            },
                            action = content?.action,
                            map = propertiesTemp,
                            screenType = screenName,
                            screenId = pageId
                        )
                    )
                }
            }

            is ProductsPagingAdapter -> {
                // Get content for each position
                impressionsList.forEach { position ->
                    val content = adapter.getItemContent(position)
                    // Paged products get an empty blockId and a fixed block type chosen by card
                    // layout. Views of any other class, or a null view, add nothing because this
                    // when has no else branch.
                    when (layoutManager.findViewByPosition(position)) {
                        is GridProductItemCardView -> {
                            val propertiesTemp = mutableMapOf<String, Any>().apply {
                                addAnalyticsProperties(content, position)
                            }
                            impressions.add(
                                Impression(
                                    blockId = "",
                                    blockType = BlocksEnum.GRID_PRODUCTS.type,
                                    action = content?.action,
                                    map = propertiesTemp,
                                    screenType = screenName,
                                    screenId = pageId
                                )
                            )
                        }

                        is ListProductItemCardView -> {
                            val propertiesTemp = mutableMapOf<String, Any>().apply {
                                addAnalyticsProperties(content, position)
                            }
                            impressions.add(
                                Impression(
                                    blockId = "",
                                    blockType = BlocksEnum.LIST_PRODUCTS.type,
                                    action = content?.action,
                                    map = propertiesTemp,
                                    screenType = screenName,
                                    screenId = pageId
                                )
                            )
                        }
                    }
                }
            }

        }

        // Sent on the main thread, since the caller is launched in the view's lifecycle scope. An
        // empty list is passed through as it is.
        Analytics.newImpressions(impressions)
    }

    /**
     * Reports the inner list's currently visible items at once, without the two-second wait, and
     * attaches the listener so later inner scrolls are tracked too. Ids and type come from the
     * outer block argument, while the fallback action comes from the inner adapter's block. A null
     * block id gives an empty blockId here, unlike the "null" text produced in other branches.
     */
    private fun RecyclerViewBlockView.getAndAddInternalListenerForImpressions(
        block: Block?, screenName: String, pageId: String?
    ): ArrayList<Impression> {
        this.recyclerView.addListenerForImpressions(screenName, pageId)
        val impressions = ArrayList<Impression>()
        val galleryPositions = this.recyclerView.getImpressionsWithoutWaiting()
        galleryPositions.forEach { pos ->
            val data = this.adapter.getItem(pos)
            val properties: MutableMap<String, Any>? = data?.getAnalyticsProperties()

            val action = when {
                // Inner content has higher priority
                data?.action != null -> data.action
                // Block has lower priority
                this.adapter.block?.action != null -> this.adapter.block!!.action
                // No actions
                else -> null
            }

            impressions.add(
                Impression(
                    blockId = block?.id ?: "",
                    blockType = block?.type.toString(),
                    action = action,
                    map = properties,
                    contentId = data?.id ?: "",
                    screenType = screenName,
                    screenId = pageId
                )
            )
        }
        return impressions
    }

    /**
     * Used when the scrolled list's own adapter is a BaseCardAdapter. The positions are the ones
     * that passed the two-second check. Example: item action null and block action A gives action
     * A; both null gives null.
     */
    private fun List<Int>.innerItemsImpressions(
        adapter: BaseCardAdapter<BaseContent>, screenName: String, pageId: String?
    ): ArrayList<Impression> {
        val impressions = ArrayList<Impression>()
        this.forEach { position ->
            val block = adapter.block
            val data = adapter.getItem(position)
            val properties: MutableMap<String, Any>? = data?.getAnalyticsProperties()

            val action = when {
                // Inner content has higher priority
                data?.action != null -> data.action
                // Block has lower priority
                block?.action != null -> block.action
                // No actions
                else -> null
            }

            impressions.add(
                Impression(
                    blockId = block?.id ?: "",
                    blockType = block?.type.toString(),
                    action = action,
                    map = properties,
                    contentId = data?.id ?: "",
                    screenType = screenName,
                    screenId = pageId
                )
            )
        }
        return impressions
    }

    /** Calls [onReady] once the image is loaded, or right away if the content is not an image */
    private fun BaseContent?.isImageLoadedOrNotImage(onReady: (BaseContent?) -> Unit) {
        // Image content calls back only when isLoaded is already true; otherwise nothing happens,
        // and nothing here schedules a later check. Non-image content, including null, calls back
        // at once with itself.
        if (this is BaseImageContent) {
            if (this.isLoaded) {
                onReady(this)
            }
        } else {
            onReady(this)
        }
    }

    /**
     * Wait for 2 seconds
     * Get array (range) of visible elements before the wait
     * Get array (range) of visible elements after the wait
     * Check matches
     */
    private fun RecyclerView.getImpressions(
        impressions: suspend (List<Int>) -> Unit
    ) {
        // Without a LinearLayoutManager, or without a lifecycle owner in the view tree (for
        // example, a detached view), no check is started.
        val layoutManager = this.layoutManager

        // Check if layout manager is null
        if (layoutManager !is LinearLayoutManager) return

        // The coroutine is tied to the view tree's lifecycle, so it is cancelled when that
        // lifecycle is destroyed. It runs on the main dispatcher, which makes the layout-manager
        // reads after the delay main-thread reads.
        findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope?.let { scope ->
            scope.launch {
                // Obtener las posiciones de los elementos visibles inicialmente
                val firstVisibleStart = layoutManager.findFirstCompletelyVisibleItemPosition()
                // Both calls return RecyclerView.NO_POSITION (-1) when no item is completely
                // visible. That gives the range -1..-1, which is removed by the filter below.
                val lastVisibleStart = layoutManager.findLastCompletelyVisibleItemPosition()

                // Only items that stay completely visible across this wait are reported; items
                // passed during a fast scroll are dropped.
                delay(2000)

                // Obtener las posiciones de los elementos visibles después de un retraso
                val firstVisibleEnd = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleEnd = layoutManager.findLastCompletelyVisibleItemPosition()

                // Obtener los rangos de los elementos visibles antes y después de la pausa
                val startVisibleItems = firstVisibleStart..lastVisibleStart
                // Example: before 3..7 and after 5..9 intersect to {5, 6, 7}, so positions 5, 6
                // and 7 are reported.
                val endVisibleItems = firstVisibleEnd..lastVisibleEnd

                // Obtener los elementos que son visibles en ambos rangos
                val commonVisibleItems = startVisibleItems.intersect(endVisibleItems)

                // Exclude invalid positions
                val res = commonVisibleItems.filter { it >= 0 }

                // Si hay elementos comunes, desencadenar la función impresiones
                if (res.isNotEmpty()) {
                    // The callback is suspend and runs inside this coroutine, so
                    // processImpressions executes after the delay on the same dispatcher.
                    impressions(res)
                }
            }
        }
    }

    /**
     * @return Range of visible positions
     */
    private fun RecyclerView.getImpressionsWithoutWaiting(): List<Int> {
        // A single snapshot of the completely visible positions, used for nested lists whose
        // parent block was already confirmed visible. Non-linear layouts give an empty list, so
        // such nested lists report nothing.
        val layoutManager = this.layoutManager
        return if (layoutManager is LinearLayoutManager) {
            val firstVisibleStart = layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastVisibleStart = layoutManager.findLastCompletelyVisibleItemPosition()
            val startVisibleItems = firstVisibleStart..lastVisibleStart
            // Example: first 0 and last 2 give [0, 1, 2]; when nothing is completely visible,
            // -1..-1 filters to an empty list.
            startVisibleItems.filter { it >= 0 }
        } else emptyList()
    }
}
