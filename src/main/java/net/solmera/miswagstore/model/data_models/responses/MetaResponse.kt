/*
 * Gson-mapped wrapper for a nullable, reassignable "meta" object of type T.
 */
package net.solmera.miswagstore.model.data_models.responses

import com.google.gson.annotations.SerializedName

data class MetaResponse<T>(
    @SerializedName("meta")
    var meta: T? = null
)
