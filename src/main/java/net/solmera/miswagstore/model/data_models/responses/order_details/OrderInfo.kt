/*
 * Holds the order-level details of an order response as Gson decodes them from JSON. Each property
 * is filled from the JSON key named in its @SerializedName, and several have different property
 * names, such as statuses to states and actions to actionsVisibility.
 */
package net.solmera.miswagstore.model.data_models.responses.order_details

import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.checkout.PaymentMethod
import net.solmera.miswagstore.model.data_models.responses.checkout.PriceBreakdown
import net.solmera.miswagstore.model.data_models.responses.orders.OrderLocation
import net.solmera.miswagstore.model.data_models.responses.orders.OrderStatus

data class OrderInfo(
    @SerializedName("statuses")
    val states: ArrayList<OrderStatus>? = null,
    @SerializedName("status")
    val state: OrderStatus? = null,
    @SerializedName("notes")
    val notes: String? = null,
    @SerializedName("location")
    val location: OrderLocation? = null,
    @SerializedName("price_break_down")
    val price: PriceBreakdown? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("payment_method")
    val paymentMethod: PaymentMethod? = null,
    @SerializedName("support_action")
    val supportAction: Action? = null,
    @SerializedName("cancel_action")
    val cancelAction: Action? = null,
    @SerializedName("review_button")
    val reviewButton: ReviewButton? = null,
    @SerializedName("actions")
    val actionsVisibility: Actions? = null,
)
