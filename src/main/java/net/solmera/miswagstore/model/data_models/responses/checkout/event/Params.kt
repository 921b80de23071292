/*
 * Gson model for the parameters of a checkout event, reached through CheckoutEvent.params. Every
 * field except products is a nullable String, so money values such as grand_total_iqd,
 * grand_total_usd and discount arrive as text and need parsing before any arithmetic.
 */
package net.solmera.miswagstore.model.data_models.responses.checkout.event

import com.google.gson.annotations.SerializedName

/**
 * Every property is a var defaulting to null, so an instance can be built empty and filled in
 * later.
 */
data class Params(
    @SerializedName("cart_id") var cartId: String? = null,
    @SerializedName("coupon") var coupon: String? = null,
    @SerializedName("currency") var currency: String? = null,
    @SerializedName("discount") var discount: String? = null,
    @SerializedName("first_purchase") var firstPurchase: String? = null,

    @SerializedName("grand_total_iqd") var grandTotalIqd: String? = null,
    @SerializedName("grand_total_usd") var grandTotalUsd: String? = null,
    @SerializedName("order_id") var orderId: String? = null,
    @SerializedName("payment_method") var paymentMethod: String? = null,

    @SerializedName("products") var products: List<Product>? = null,
    @SerializedName("order_value") var orderValue: String? = null


)
