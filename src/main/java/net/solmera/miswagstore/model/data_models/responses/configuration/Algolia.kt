/*
 * Gson model holding the "app_id" and "api_key" strings of the "algolia" object.
 */
package net.solmera.miswagstore.model.data_models.responses.configuration

import com.google.gson.annotations.SerializedName

data class Algolia(
    @SerializedName("app_id")
    val appId: String? = null,

    @SerializedName("api_key")
    val apiKey: String? = null
)
