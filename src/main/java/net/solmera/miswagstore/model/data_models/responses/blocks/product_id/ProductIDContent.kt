/*
 * Gson fills these nullable fields from the matching JSON keys of a product ID block, and absent
 * keys stay null.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product_id

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

/**
 * Adds icon and title strings to BaseContent's id and action.
 */
data class ProductIDContent (

    @SerializedName("id")
    override var id: String? = null,

    @SerializedName("action")
    override val action: Action? = null,

    @SerializedName("icon")
    val icon: String? = null,

    @SerializedName("title")
    val title: String? = null

): BaseContent
