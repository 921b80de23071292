/*
 * Holds display settings for a product action block, which Gson reads from the keys icon_shape,
 * has_chevron, style and title_alignment.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product_action

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Shape
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

/**
 * All four fields default to null, so any key missing from the JSON stays null. This type extends
 * the BaseProperties class rather than implementing an interface.
 */
data class ProductActionProperties(
    @SerializedName("icon_shape")
    val shape: Shape? = null,
    @SerializedName("has_chevron")
    val hasChevron: Boolean? = null,
    @SerializedName("style")
    val style: String? = null,
    @SerializedName("title_alignment")
    val titleAlignment: String? = null
) : BaseProperties()
