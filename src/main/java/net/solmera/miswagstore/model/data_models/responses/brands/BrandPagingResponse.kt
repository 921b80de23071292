package net.solmera.miswagstore.model.data_models.responses.brands

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.Pagination
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductContent

/**
 * A brand, merchant or collection page: BlockDeserializer builds it from data.info, data.content,
 * data.pagination and data.info.meta.
 */
class BrandPagingResponse(
    @SerializedName("info") val info: SingleBrandInfo?,
    @SerializedName("content") val content: ArrayList<GridProductContent>?,
    @SerializedName("pagination") val pagination: Pagination?,
    @SerializedName("meta") val meta: BrandMeta?
)
