/*
 * Event payload that nests an EventAction with a view id and view target, which Gson maps to the
 * action, view_id and view_target keys.
 */
package net.solmera.miswagstore.model.data_models.dto.event

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EventDTO(
    @SerializedName("action")
    val action: EventAction,
    @SerializedName("view_id")
    val viewId: String,
    @SerializedName("view_target")
    val viewTarget: String
)
