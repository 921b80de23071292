/*
 * Cart item payload whose fields Gson reads and writes under snake_case JSON keys.
 */
package net.solmera.miswagstore.model.data_models.dto

import com.google.gson.annotations.SerializedName

/**
 * Every field is optional except index, which is sent as "items" unless the caller sets another
 * value.
 */
data class CartCountDTO(
    @SerializedName("quantity")
    val quantity: Int? = null,
    @SerializedName("var_id")
    val varId: String? = null,
    @SerializedName("size_id")
    val sizeId: String? = null,
    @SerializedName("query_id")
    val queryId: String? = null,
    @SerializedName("object_id")
    val objectId: String? = null,
    @SerializedName("position")
    val position: String? = null,
    @SerializedName("index")
    val index: String = "items",
)
