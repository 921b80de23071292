package net.solmera.miswagstore.model.data_models.responses.brands

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.brands.header.BrandProfile

/**
 * The page's own blocks, its filter and sort options, name and optional profile header.
 */
class SingleBrandInfo(
    @SerializedName("blocks") val blocks: ArrayList<Block>,
    @SerializedName("filter") val filter: ArrayList<BrandFilter>?,
    @SerializedName("name") val name: String?,
    @SerializedName("sort") val sort: ArrayList<BrandFilter>?,
    @SerializedName("profile") val profile: BrandProfile? = null
)
