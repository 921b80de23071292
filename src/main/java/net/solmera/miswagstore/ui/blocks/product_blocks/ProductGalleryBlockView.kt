/*
 * Shows a paged media gallery. PagerSnapHelper makes the list settle on one item at a time, and
 * indicator dots are drawn when there is more than one item. bind resets the gallery adapter, adds
 * or removes the dots to match the item count, fills the items and passes each item's cover and
 * image to cacheCoil. Clicks from the adapter and from the base class go through one wrapper that
 * stamps the block id and the PRODUCT_GALLERY type.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.PagerSnapHelper
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.media.MediaContent
import net.solmera.miswagstore.model.data_models.responses.blocks.media.MediaProperties
import net.solmera.miswagstore.ui.adapters.gallery.GalleryAdapter
import net.solmera.miswagstore.ui.base.RecyclerViewBlockView
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.utilities.SliderIndicatorDots
import net.solmera.miswagstore.utilities.cacheCoil
import net.solmera.miswagstore.utilities.setup
import net.solmera.miswagstore.utilities.toDp

class ProductGalleryBlockView(
    context: Context,
    blockType: BlocksEnum,
    properties: MediaProperties?
) : RecyclerViewBlockView(context, blockType, properties) {

    private val snapHelper = PagerSnapHelper()
    /**
     * This adapter, built from the block type and properties, is the one given to the recycler,
     * and it receives the content on each bind.
     */
    val galleryAdapter = GalleryAdapter(blockType, properties)

    init {
        recyclerView.setup(
            galleryAdapter,
            showPagerAnimation = true,)

        snapHelper.attachToRecyclerView(recyclerView)
        addView(recyclerView)
    }

    override fun bind(
        block: Block,
        position: Int,
        actionClickListener: (Action) -> Unit
    ) {
        galleryAdapter.addBlockForAnalytics(block)
        galleryAdapter.clear()

        // Example: a view bound to 3 items gets dots, and rebinding it to 1 item removes
        // decoration 0. An empty list leaves the decorations unchanged, and null content skips
        // this block, leaving the adapter empty after clear.
        block.content?.let { content ->
            if (content.size == 1 && recyclerView.itemDecorationCount > 0) {
                recyclerView.removeItemDecorationAt(0)
            } else if (content.size > 1 && recyclerView.itemDecorationCount == 0) {
                addSliderIndicatorDots()
            }

            galleryAdapter.addAll(content)

            // Each item is cast to MediaContent, and both its cover and its image go to cacheCoil
            // ahead of display.
            content.forEach {
                val mediaContent = it as MediaContent
                context.cacheCoil(mediaContent.cover)
                context.cacheCoil(mediaContent.image)
            }
        }

        val innerClickListener = { action: Action ->
            action.blockId = block.id
            action.blockType = BlocksEnum.PRODUCT_GALLERY.type
            actionClickListener(action)
        }

        // The same wrapper goes to the adapter and to the base bind, so clicks from either path
        // carry the gallery's id and type.
        galleryAdapter.actionClickListener = innerClickListener

        super.bind(
            block,
            position,
            innerClickListener)
    }

    /**
     * Dot decoration built from the two slider colours, the right-to-left flag and a 12-unit
     * bottom margin; bind relies on it being the only decoration, at index 0.
     */
    private fun addSliderIndicatorDots() {
        val inactiveColor = ResourcesCompat.getColor(
            resources,
            R.color.slider_indicator_inactive,
            null,
        )

        val activeColor = ResourcesCompat.getColor(
            resources,
            R.color.slider_indicator_active,
            null,
        )

        // The direction comes from a boolean resource, not from the view's layout direction.
        val isRightToLeft =
            resources.getBoolean(R.bool.is_right_to_left)

        val bottomMargin = 12.toDp(resources)

        recyclerView.addItemDecoration(
            SliderIndicatorDots(
                inactiveColor,
                activeColor,
                isRightToLeft,
                bottomMargin,
            )
        )
    }
}
