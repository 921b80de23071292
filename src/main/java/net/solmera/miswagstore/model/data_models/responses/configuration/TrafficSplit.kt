/*
 * Pairs a variation id with its traffic weight, each null when absent from the JSON.
 */
package net.solmera.miswagstore.model.data_models.responses.configuration

import com.google.gson.annotations.SerializedName

data class TrafficSplit(
    @SerializedName("variationId") val variationId: String? = null,
    @SerializedName("weight") val weight: Float? = null
)
