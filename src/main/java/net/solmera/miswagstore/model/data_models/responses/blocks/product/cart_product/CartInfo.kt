/*
 * Holds cart-wide totals read from JSON by Gson, each snake_case key mapped onto its field; every
 * field is nullable and defaults to null.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product.cart_product

import com.google.gson.annotations.SerializedName

data class CartInfo(
    @SerializedName("total_price")
    val totalPrice: Int? = null,
    @SerializedName("total_points")
    val totalPoints: Int? = null,
    @SerializedName("currency")
    val currency: String? = null,
    @SerializedName("total_price_after_discount")
    val totalPriceAfterDiscount: Int? = null
)
