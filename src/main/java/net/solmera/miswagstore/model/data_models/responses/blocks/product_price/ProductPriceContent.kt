/*
 * Gson parses a price block into a PriceModel and a note shaped as a product label, and missing
 * keys stay null.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product_price

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.PriceModel
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product_label.ProductLabelContent

/**
 * Changing ProductLabelContent changes how note is parsed, since note has no type of its own.
 */
data class ProductPriceContent (

    @SerializedName("id")
    override var id: String? = null,

    @SerializedName("action")
    override val action: Action? = null,

    @SerializedName("price")
    val price: PriceModel? = null,

    @SerializedName("note")
    val note: ProductLabelContent? = null

): BaseContent
