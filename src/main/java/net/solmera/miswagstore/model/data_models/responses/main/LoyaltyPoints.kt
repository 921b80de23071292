/*
 * Gson model for loyalty points display: color, icon and style strings, an integer radius, and an
 * Action.
 */
package net.solmera.miswagstore.model.data_models.responses.main

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action

data class LoyaltyPoints(
    @SerializedName("action") val action: Action? = null,
    @SerializedName("bg_color") val bgColor: String? = null,
    @SerializedName("fg_color") val fgColor: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("points") val points: String? = null,
    @SerializedName("radius") val radius: Int? = null,
    @SerializedName("style") val style: String? = null
)
