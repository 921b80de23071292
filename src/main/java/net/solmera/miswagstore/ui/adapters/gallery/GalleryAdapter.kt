/*
 * Shows a gallery of media items in a RecyclerView, choosing a card for each item from its media
 * type string. getItemViewType maps a MediaContent type of "video" or "webpage" to keys 1 or 2.
 * Every other case falls to key 0, including "photo", other content and a null item.
 * onCreateViewHolder turns each key into a card from ViewParser built with the adapter's
 * properties. bind hands the item to that card and forwards the actions it reports to
 * actionClickListener.
 */
package net.solmera.miswagstore.ui.adapters.gallery

import android.view.ViewGroup
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.media.MediaContent
import net.solmera.miswagstore.ui.base.BaseCard
import net.solmera.miswagstore.ui.base.BaseCardAdapter
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.ui.blocks.ViewParser

class GalleryAdapter(
    blocksEnum: BlocksEnum,
    private val properties: BaseProperties? = null
) : BaseCardAdapter<BaseContent>(blocksEnum, properties) {
    var actionClickListener: (Action) -> Unit = {}

    override fun bind(item: BaseContent, view: BaseCard, position: Int) {
        // The lambda reads actionClickListener when the card fires, not when it is bound, so
        // assigning a new listener later also reaches cards that are already bound.
        view.bind(item, position) { actionClickListener.invoke(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = when (viewType) {
            TYPE_IMAGE_KEY -> {
                ViewParser.getCard(parent.context, BlocksEnum.IMAGE, properties)
            }
            TYPE_VIDEO_KEY -> {
                ViewParser.getCard(parent.context, BlocksEnum.VIDEO, properties)
            }
            TYPE_WEBPAGE_KEY -> {
                ViewParser.getCard(parent.context, BlocksEnum.WEBPAGE, properties)
            }
            else -> {
                // Unknown keys get an image card, the same as key 0.
                ViewParser.getCard(parent.context, BlocksEnum.IMAGE, properties)
            }
        }
        return Holder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // A null item or one that is not MediaContent yields a null type and lands on the image
        // key; for example, type "webpage" gives key 2.
        return when (getItem(position)?.run { (this as? MediaContent)?.type }) {
            TYPE_VIDEO -> TYPE_VIDEO_KEY
            TYPE_WEBPAGE -> TYPE_WEBPAGE_KEY
            else -> TYPE_IMAGE_KEY
        }
    }


    companion object {
        const val TYPE_IMAGE = "photo"
        const val TYPE_VIDEO = "video"
        const val TYPE_WEBPAGE = "webpage"
        const val TYPE_IMAGE_KEY = 0
        const val TYPE_VIDEO_KEY = 1
        const val TYPE_WEBPAGE_KEY = 2
    }

}
