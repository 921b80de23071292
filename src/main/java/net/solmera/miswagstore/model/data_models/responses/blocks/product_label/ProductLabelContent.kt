/*
 * Gson fills this label's nullable fields from the JSON keys named in each annotation, and absent
 * keys stay null.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product_label

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

/**
 * ProductPriceContent also uses this type for its note, so fields added here appear there too.
 */
data class ProductLabelContent (

    @SerializedName("id")
    override var id: String? = null,

    @SerializedName("action")
    override val action: Action? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("icon")
    val icon: String? = null,

    @SerializedName("color")
    val color: String? = null

): BaseContent
