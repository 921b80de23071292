/*
 * Gson-mapped error body with a message and an error list.
 */
package net.solmera.miswagstore.model.data_models.responses

import com.google.gson.annotations.SerializedName

data class ErrorMessage(
    @SerializedName("message")
    val message: String? = null,

    @SerializedName("errors")
    val errors: List<String>? = null
) {
    /**
     * First error, else message when errors is empty or null.
     */
    val specificMessage: String?
        get() = errors?.firstOrNull() ?: message
}
