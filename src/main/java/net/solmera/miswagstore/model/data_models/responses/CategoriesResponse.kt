/*
 * Wraps the nullable list of Category entries that Gson reads from the JSON "content" key.
 */
package net.solmera.miswagstore.model.data_models.responses

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class CategoriesResponse(
    @SerializedName("content")
    val categories: ArrayList<Category>?
)
