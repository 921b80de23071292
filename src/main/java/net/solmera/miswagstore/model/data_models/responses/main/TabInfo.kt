/*
 * Gson model for a tab's color and icon strings, both nullable and defaulting to null.
 */
package net.solmera.miswagstore.model.data_models.responses.main

import com.google.gson.annotations.SerializedName

data class TabInfo(
        @SerializedName("color") val color: String? = null,
        @SerializedName("icon") val icon: String? = null
)
