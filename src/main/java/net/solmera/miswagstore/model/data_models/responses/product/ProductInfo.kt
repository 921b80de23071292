/*
 * Gathers a product's size, share link, variation and metadata as Gson reads them from JSON, with
 * the snake_case key share_link mapped onto shareLink.
 */
package net.solmera.miswagstore.model.data_models.responses.product

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.var_colors.VariationContent
import net.solmera.miswagstore.model.data_models.responses.blocks.var_sizes.SizeContent

/**
 * Unlike the other fields, meta is a var, so it can be replaced after parsing.
 */
data class ProductInfo(
    @SerializedName("size") val size: SizeContent? = null,
    @SerializedName("share_link") val shareLink: String? = null,
    @SerializedName("variation") val variation: VariationContent? = null,
    @SerializedName("meta") var meta: ProductMeta? = null
)
