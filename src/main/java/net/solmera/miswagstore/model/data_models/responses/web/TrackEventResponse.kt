/*
 * Gson model of a tracked event: JSON "name" fills eventName, plus destination flags and key/value
 * params.
 */
package net.solmera.miswagstore.model.data_models.responses.web

import com.google.gson.annotations.SerializedName

data class TrackEventResponse(
  @SerializedName("name")
  val eventName:String? = null,
  @SerializedName("destinations")
  val destinations: Destinations? = null,
  @SerializedName("params")
  val params: List<Param>? = null,
)
