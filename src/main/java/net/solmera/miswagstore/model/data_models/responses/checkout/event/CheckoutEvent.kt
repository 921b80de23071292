/*
 * Gson model pairing an event name with its Params; JSON keys that are absent leave these fields
 * null.
 */
package net.solmera.miswagstore.model.data_models.responses.checkout.event

import com.google.gson.annotations.SerializedName

data class CheckoutEvent(
    @SerializedName("name") var name: String? = null,
    @SerializedName("params") var params: Params? = null
)
