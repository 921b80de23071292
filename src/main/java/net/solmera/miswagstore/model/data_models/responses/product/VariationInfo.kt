/*
 * Holds the titles and the size and variation lists read by Gson; each field is nullable with no
 * default, so a missing key or JSON null leaves it null rather than empty.
 */
package net.solmera.miswagstore.model.data_models.responses.product

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.var_colors.VariationContent
import net.solmera.miswagstore.model.data_models.responses.blocks.var_sizes.SizeContent

data class VariationInfo(
    @SerializedName("variation_title") val variationTitle: String?,
    @SerializedName("size_title") val sizeTitle: String?,
    @SerializedName("sizes")  val sizes: List<SizeContent>?,
    @SerializedName("variations")  val variations: List<VariationContent>?,
)
