/*
 * Describes one variation parsed by Gson: id, key, name and description strings, plus screenshots
 * typed as Any, so Gson fills that list with generic maps, strings or numbers.
 */
package net.solmera.miswagstore.model.data_models.responses.configuration

import com.google.gson.annotations.SerializedName

data class Variation(
    @SerializedName("variationId") val variationId: String? = null,
    @SerializedName("key") val key: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("screenshots") val screenshots: List<Any>? = null
)
