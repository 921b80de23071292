package net.solmera.miswagstore.model.data_models.responses.brands

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.web.Param

/**
 * context is the screen title; collectionMeta holds the collection's key/value analytics context.
 */
data class BrandMeta(
    @SerializedName("shareable_link") val shareableLink: String? = null,
    @SerializedName("context") val context: String? = null,
    @SerializedName("collection_meta") val collectionMeta: List<Param>? = null
)
