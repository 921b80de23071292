/*
 * Gson model of one brand entry: its id, name and image, each null when missing from the JSON.
 */
package net.solmera.miswagstore.model.data_models.responses.brands

import com.google.gson.annotations.SerializedName

data class BrandContent(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("image") val image: String? = null
)
