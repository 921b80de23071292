/*
 * Describes one product line in a cart as read by Gson from JSON, filling BaseContent through id
 * and action; every other field is optional and defaults to null.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product.cart_product

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.PriceModel
import net.solmera.miswagstore.model.data_models.responses.blocks.Tag
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

/**
 * Only id and maxQty are var, so they can be changed after parsing; variation and size share the
 * CartVariation type, each with an id, value and label.
 */
data class CartProductContent(
    @SerializedName("id") override var id: String?,
    @SerializedName("action") override val action: Action?,
    @SerializedName("title") val title: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("tag") val tag: Tag? = null,
    @SerializedName("variation") val variation: CartVariation? = null,
    @SerializedName("size") val size: CartVariation? = null,
    @SerializedName("quantity") val quantity: Int? = null,
    @SerializedName("max_qty") var maxQty: Int? = null,
    @SerializedName("rating_count") val ratingCount: Int? = null,
    @SerializedName("price") val price: PriceModel? = null,
) : BaseContent {

    /**
     * Each constant's string equals its own name.
     */
    companion object {
        const val COUNT = "COUNT"
        const val COUNT_NEW = "COUNT_NEW"
        const val SIZE_ID = "SIZE_ID"
    }

}
