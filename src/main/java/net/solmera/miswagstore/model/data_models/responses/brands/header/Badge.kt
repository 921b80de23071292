/*
 * Gson model of one badge on a brand header: background and foreground colors, an icon, a corner
 * radius and its text, all optional.
 */
package net.solmera.miswagstore.model.data_models.responses.brands.header

import com.google.gson.annotations.SerializedName

data class Badge(
    @SerializedName("bg_color") val bgColor: String? = null,
    @SerializedName("fg_color") val fgColor: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("radius") val radius: Int? = null,
    @SerializedName("text") val text: String? = null
)
