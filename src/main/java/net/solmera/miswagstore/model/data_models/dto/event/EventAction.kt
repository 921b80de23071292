/*
 * Action that Gson maps from an event's action object, with an id and target that may both be
 * null.
 */
package net.solmera.miswagstore.model.data_models.dto.event

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EventAction(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("target")
    val target: String? = null
)
