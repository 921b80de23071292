/*
 * Search term content item holding display text plus BaseContent's optional id and action; as a
 * plain class, equality is by reference.
 */
package net.solmera.miswagstore.ui.blocks

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

class SearchTerm(
    val text: String,
    override var id: String? = null,
    override val action : Action? = null
) : BaseContent
