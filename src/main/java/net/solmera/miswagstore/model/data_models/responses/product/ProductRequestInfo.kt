/*
 * Groups an action, a tracking event and a button read by Gson from their JSON keys; button is a
 * var, so it can be replaced after parsing.
 */
package net.solmera.miswagstore.model.data_models.responses.product

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.web.TrackEventResponse

data class ProductRequestInfo(
    @SerializedName("action")  val action: Action? = null,
    @SerializedName("event")  val event: TrackEventResponse? = null,
    @SerializedName("button") var button: ProductButton? = null,
)
