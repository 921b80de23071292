/*
 * Gson model holding one image string and a list of image strings.
 */
package net.solmera.miswagstore.model.data_models.responses.main

import com.google.gson.annotations.SerializedName

data class Auth(
    @SerializedName("image") val image: String? = null,
    @SerializedName("images") val images: List<String>? = null,
)
