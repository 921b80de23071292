/*
 * Holds the parsed JSON for a grid call-to-action button: an optional icon shape, a style name, an
 * icon and a title, each null when its key is absent.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Shape

data class GridCTAButton(
    @SerializedName("icon_shape")
    val iconShape: Shape? = null,
    @SerializedName("style")
    val style: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("title")
    val title: String? = null
)
