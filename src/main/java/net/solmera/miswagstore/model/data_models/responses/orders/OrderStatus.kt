package net.solmera.miswagstore.model.data_models.responses.orders

import com.google.gson.annotations.SerializedName

/**
 * color and bgColor are hex strings; inQueue marks a timeline step not reached yet.
 */
data class OrderStatus(
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("bg_color") val bgColor: String? = null,
    @SerializedName("in_queue") val inQueue: Boolean? = null
)
