/*
 * Models product-title block content as an id, an optional action and the title text, each
 * nullable and mapped by Gson.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product_title

import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

/**
 * id is a var, so it can be reassigned after parsing.
 */
data class ProductTitleContent(@SerializedName("id") override var id: String? = null,
                               @SerializedName("action") override val action: Action? = null,
                               @SerializedName("title") val title: String? = null) : BaseContent
