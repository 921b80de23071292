package net.solmera.miswagstore.model.data_models.responses.order_details

import com.google.gson.annotations.SerializedName

/**
 * Returned when an order is cancelled; its fields feed the "Order Cancelled" event.
 */
class CancelOrderMeta(
    @SerializedName("order_id") val orderId: String? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("currency") val currency: String? = null
)
