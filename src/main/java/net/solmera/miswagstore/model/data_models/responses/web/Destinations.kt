/*
 * Gson model of per-destination boolean flags, where a key missing from the JSON leaves its field
 * null.
 */
package net.solmera.miswagstore.model.data_models.responses.web

import com.google.gson.annotations.SerializedName

/**
 * The keys "rudderStack" and "rudder_stack" fill two separate fields.
 */
data class Destinations(
  @SerializedName("rudderStack")
  val rudderStackJS: Boolean? = null,
  @SerializedName("rudder_stack")
  val rudderStackAPI: Boolean? = null,
  @SerializedName("adjust")
  val adjust: Boolean? = null,
  @SerializedName("uxCam")
  val uxCam: Boolean? = null,
  @SerializedName("intercom")
  val intercom: Boolean? = null
)
