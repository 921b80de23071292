/*
 * Gson model of a screen event: name, id and key/value params, all nullable.
 */
package net.solmera.miswagstore.model.data_models.responses.web

import com.google.gson.annotations.SerializedName

data class ScreenEventResponse(
  @SerializedName("name")
  val name: String? = null,
  @SerializedName("id")
  val id: String? = null,
  @SerializedName("params")
  val params: List<Param>? = null
)
