/*
 * Gson model of a tag label: a Titles title plus background and foreground color strings, each
 * null when absent from the JSON.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.Titles

data class Tag(
    @SerializedName("title") val title: Titles? = null,
    @SerializedName("bg_color") val bgColor: String? = null,
    @SerializedName("fg_color") val fgColor: String? = null
)
