package net.solmera.miswagstore.model.data_models.responses.notification

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action

/**
 * createdAt is in the API format "yyyy-MM-dd'T'HH:mm:ss".
 */
data class Notification(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("action") val action: Action? = null
)
