package net.solmera.miswagstore.model.data_models.responses.orders

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.PriceModel
import net.solmera.miswagstore.model.data_models.responses.checkout.PaymentMethod

/**
 * An orders-list item; createdAt is "yyyy-MM-dd'T'HH:mm:ss".
 */
data class Order(
    @SerializedName("id") val id: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("status") val orderStatus: OrderStatus? = null,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("total_price") val totalPrice: PriceModel? = null,
    @SerializedName("payment_method") val paymentMethod: PaymentMethod? = null,
    @SerializedName("location") val orderLocation: OrderLocation? = null
)
