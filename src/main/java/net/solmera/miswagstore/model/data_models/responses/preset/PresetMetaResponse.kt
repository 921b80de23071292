/*
 * Gson maps the JSON keys "meta" and "event" onto brand metadata and a checkout event.
 */
package net.solmera.miswagstore.model.data_models.responses.preset

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.brands.BrandMeta
import net.solmera.miswagstore.model.data_models.responses.checkout.event.CheckoutEvent

/**
 * Only meta defaults to null, so building this directly in code must supply event.
 */
data class PresetMetaResponse(
    @SerializedName("meta")
    var meta: BrandMeta? = null,
    @SerializedName("event")
    var event: CheckoutEvent
)
