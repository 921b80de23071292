/*
 * Top-level Gson-mapped envelope with a success flag, a message and a typed data payload, each
 * null when absent.
 */
package net.solmera.miswagstore.model.data_models.responses

import com.google.gson.annotations.SerializedName

data class MainResponse<T>(
    @SerializedName("success")
    val success: Boolean? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("data")
    val data: T? = null
)
