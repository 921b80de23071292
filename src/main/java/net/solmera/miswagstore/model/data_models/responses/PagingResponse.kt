/*
 * Holds one page of items from JSON keys content and pagination, plus an isFirstPage flag
 * defaulting to false.
 */
package net.solmera.miswagstore.model.data_models.responses

import com.google.gson.annotations.SerializedName

data class PagingResponse<T>(
    @SerializedName("content")
    var content: ArrayList<T>? = null,
    @SerializedName("pagination")
    val pagination: Pagination? = null,
    val isFirstPage: Boolean = false
)
