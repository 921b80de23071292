/*
 * Search suggestion content item: display text, its SuggestionEnum kind, and BaseContent's
 * optional id and action.
 */
package net.solmera.miswagstore.ui.blocks

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

data class SearchSuggestionTerm(
    val text : String,
    val type : SuggestionEnum,
    override var id: String? = null,
    override val action : Action? = null
) : BaseContent
