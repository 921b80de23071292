/*
 * Gson model for home metadata, carrying a preset id string.
 */
package net.solmera.miswagstore.model.data_models.responses.home

import com.google.gson.annotations.SerializedName

data class HomeMeta(
    @SerializedName("preset_id") val presetId: String? = null
)
