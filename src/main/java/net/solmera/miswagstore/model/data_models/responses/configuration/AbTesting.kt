/*
 * Gson model for one "ab_testing" entry, holding an id, a hash attribute name, variation strings,
 * float weights and a coverage value.
 */
package net.solmera.miswagstore.model.data_models.responses.configuration

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, so Gson leaves any absent key null.
 */
data class AbTesting(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("hashAttribute")
    val hashAttribute: String? = null,

    @SerializedName("variations")
    val variations: List<String>? = null,

    @SerializedName("weights")
    val weights: List<Float>? = null,

    @SerializedName("coverage")
    val coverage: Float? = null
)
