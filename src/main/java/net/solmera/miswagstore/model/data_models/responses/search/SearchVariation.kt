/*
 * Gson model of a search variation's color, an empty string by default.
 */
package net.solmera.miswagstore.model.data_models.responses.search

import com.google.gson.annotations.SerializedName

data class SearchVariation(
    @SerializedName("color") val color: String = ""
)
