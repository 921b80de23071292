/*
 * Gson model of an order's location as two nullable strings, city and address.
 */
package net.solmera.miswagstore.model.data_models.responses.orders

import com.google.gson.annotations.SerializedName

data class OrderLocation(
    @SerializedName("city") val city: String? = null,
    @SerializedName("address") val address: String? = null
)
