/*
 * Gson-mapped wrapper for a single nullable, reassignable "info" object.
 */
package net.solmera.miswagstore.model.data_models.responses

import com.google.gson.annotations.SerializedName

data class InfoResponse<I>(
    @SerializedName("info")
    var info: I? = null
)
