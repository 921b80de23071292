package net.solmera.miswagstore.model.data_models.responses.blocks

import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties
import net.solmera.miswagstore.model.data_models.responses.brands.BrandFilter

/**
 * One block of a screen, built by BlockDeserializer in the order id, action, properties, content,
 * type. A layout block holds its child Blocks in content. Block() is the loading row, because
 * viewType 0 is BlocksAdapter.VIEW_TYPE_LOADING. viewType and layoutBlockId (0 = not inside a
 * layout) are set by prepareBlocksForRendering and are not part of equality or copy().
 */
data class Block(
    override var id: String? = null,
    override val action: Action? = null,
    val properties: BaseProperties? = null,
    val content: ArrayList<BaseContent>? = null,
    val type: String? = null,
    val title: String? = null,
    val filters: List<BrandFilter>? = null,
    val contentItem: BaseContent? = null
) : BaseContent {
    var viewType: Int = 0
    var layoutBlockId: Int = 0
}
