/*
 * Binds block content into the BaseCard views that BaseCardAdapter creates from the given
 * BlocksEnum and properties. Every action coming from a card is tagged with the current block's id
 * before it reaches actionClickListener.
 */
package net.solmera.miswagstore.ui.adapters

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties
import net.solmera.miswagstore.ui.base.BaseCard
import net.solmera.miswagstore.ui.base.BaseCardAdapter
import net.solmera.miswagstore.ui.blocks.BlocksEnum

class CardsBlockAdapter(blocksEnum: BlocksEnum, properties: BaseProperties? = null) :
    BaseCardAdapter<BaseContent>(blocksEnum, properties) {

    var actionClickListener: (Action) -> Unit = {}

    override fun bind(item: BaseContent, view: BaseCard, position: Int) {
        // The wrapper reads block when the action fires, not when the card is bound. A null block
        // sets blockId to null.
        val actionCallback = { action: Action ->
            action.blockId = block?.id
            actionClickListener(action)
        }
        view.bind(item, position, actionCallback)
    }
}
