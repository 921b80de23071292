package net.solmera.miswagstore.model.data_models.responses.event

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.web.TrackEventResponse

/**
 * Response wrapper holding the tracked event nested under "event".
 */
data class EventResolverResponse(
    @SerializedName("event")
    val event: TrackEventResponse? = null
)
