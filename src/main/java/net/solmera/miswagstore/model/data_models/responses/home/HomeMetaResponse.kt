/*
 * Gson wrapper reading the HomeMeta object under the "meta" key.
 */
package net.solmera.miswagstore.model.data_models.responses.home

import com.google.gson.annotations.SerializedName

data class HomeMetaResponse(
    @SerializedName("meta") var meta: HomeMeta? = null
)
