package net.solmera.miswagstore.model.data_models.responses.blocks

import com.google.gson.annotations.SerializedName

/**
 * type is "rounded", "circle" or "rectangle"; value is the corner radius of "rounded".
 */
data class Shape(
    @SerializedName("type") val type: String? = null,
    @SerializedName("value") val value: Int? = null,
    @SerializedName("border_color") val borderColor: String? = null,
    @SerializedName("border_width") val borderWidth: Int? = null
)
