/*
 * Holds the "cursor" string from a paginated response, null when absent.
 */
package net.solmera.miswagstore.model.data_models.responses

import com.google.gson.annotations.SerializedName

data class Pagination(
        @SerializedName("cursor")
        val cursor: String? = null
)
