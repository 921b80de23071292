/*
 * Same shape as Goal: metricId plus overrides typed as Any, so Gson returns generic maps or
 * primitives.
 */
package net.solmera.miswagstore.model.data_models.responses.configuration

import com.google.gson.annotations.SerializedName

data class Guardrail(
    @SerializedName("metricId")
    val metricId: String? = null,

    @SerializedName("overrides")
    val overrides: List<Any>? = null
)
