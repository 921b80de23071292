/*
 * Gson model of a call-to-action button: its title, its color string and the action it carries.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks

import com.google.gson.annotations.SerializedName

data class CtaButton(
    @SerializedName("title") val title: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("action") val action: Action? = null
)
