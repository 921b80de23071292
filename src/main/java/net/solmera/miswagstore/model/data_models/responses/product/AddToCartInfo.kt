/*
 * Carries the chosen variation, size and product metadata for adding to the cart, read from JSON
 * by Gson and Parcelable so it can pass between Android components.
 */
package net.solmera.miswagstore.model.data_models.responses.product

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

import net.solmera.miswagstore.model.data_models.responses.blocks.var_colors.VariationContent
import net.solmera.miswagstore.model.data_models.responses.blocks.var_sizes.SizeContent

@Parcelize
data class AddToCartInfo(
    @SerializedName("variation") val variation: VariationContent? = null,
    @SerializedName("size") val size: SizeContent? = null,
    @SerializedName("meta") val meta: ProductMeta? = null
) : Parcelable
