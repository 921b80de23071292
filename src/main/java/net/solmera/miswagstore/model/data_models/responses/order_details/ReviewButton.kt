/*
 * Review button decoded by Gson from an order's info; the JSON key "styled" fills style, and each
 * field stays null when its key is absent.
 */
package net.solmera.miswagstore.model.data_models.responses.order_details

import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.blocks.Action

data class ReviewButton(
    @SerializedName("action")
    val action: Action? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("styled")
    val style: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
)
