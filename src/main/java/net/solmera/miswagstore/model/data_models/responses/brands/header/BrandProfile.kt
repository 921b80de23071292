package net.solmera.miswagstore.model.data_models.responses.brands.header

import com.google.gson.annotations.SerializedName

/**
 * The brand page header: an optional cover image, the logo (image), name and badges.
 */
data class BrandProfile(
    @SerializedName("alias") val alias: String? = null,
    @SerializedName("badges") val badges: List<Badge?>? = null,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("name") val name: String? = null
)
