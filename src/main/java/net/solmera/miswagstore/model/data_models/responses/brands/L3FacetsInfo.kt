/*
 * Gson model of a facet group's title, type and key, without the facet values themselves.
 */
package net.solmera.miswagstore.model.data_models.responses.brands

import com.google.gson.annotations.SerializedName

data class L3FacetsInfo(
    @SerializedName("title") val title: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("key") val key: String? = null
)
