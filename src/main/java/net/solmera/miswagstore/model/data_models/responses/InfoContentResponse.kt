/*
 * Gson-mapped pair of an info object and a content list, both nullable.
 */
package net.solmera.miswagstore.model.data_models.responses

import com.google.gson.annotations.SerializedName

data class InfoContentResponse<I, C>(
    @SerializedName("info")
    var info: I? = null,
    @SerializedName("content")
    val content: ArrayList<C>? = null
)
