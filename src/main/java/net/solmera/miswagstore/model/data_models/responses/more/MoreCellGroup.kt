/*
 * Gson model pairing a group title with its MoreCell entries; the list itself may be null.
 */
package net.solmera.miswagstore.model.data_models.responses.more

import com.google.gson.annotations.SerializedName

data class MoreCellGroup(
        @SerializedName("title") val title: String? = null,
        @SerializedName("content") val content: List<MoreCell>? = null
)
