/*
 * Pairs a metric id with untyped overrides, which Gson parses into maps, lists, Doubles, strings
 * or booleans.
 */
package net.solmera.miswagstore.model.data_models.responses.configuration

import com.google.gson.annotations.SerializedName

data class Goal(
    @SerializedName("metricId")
    val metricId: String? = null,

    @SerializedName("overrides")
    val overrides: List<Any>? = null
)
