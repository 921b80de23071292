/*
 * Pairs an order's decoded info block with its list of cart product entries; either stays null
 * when its JSON key is missing.
 */
package net.solmera.miswagstore.model.data_models.responses.order_details

import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.blocks.product.cart_product.CartProductContent

data class OrderResponse(
    @SerializedName("info")
    val info: OrderInfo? = null,
    @SerializedName("content")
    val content: ArrayList<CartProductContent>? = null,
)
