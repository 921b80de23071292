/*
 * Gson-mapped wrapper holding a list under "content", null when absent.
 */
package net.solmera.miswagstore.model.data_models.responses

import com.google.gson.annotations.SerializedName

data class ContentResponse<T>(
    @SerializedName("content")
    val content: ArrayList<T>? = null
)
