/*
 * Mirrors the product-title content's id, action and title shape, but as a separate type for
 * related-searches blocks.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.related_searches

import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

/**
 * Null defaults make absent keys null.
 */
data class RelatedSearchesContent(@SerializedName("id") override var id: String? = null,
                                  @SerializedName("action") override val action: Action? = null,
                                  @SerializedName("title") val title: String? = null) : BaseContent
