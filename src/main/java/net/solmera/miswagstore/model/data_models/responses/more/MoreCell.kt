/*
 * Gson model for one entry in a group: a title, an icon, an integer count, an optional MoreBadge
 * and an Action. Every field is nullable, so callers must null-check before displaying or
 * dispatching.
 */
package net.solmera.miswagstore.model.data_models.responses.more

import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.blocks.Action

data class MoreCell(
        @SerializedName("title") val title: String? = null,
        @SerializedName("icon") val icon: String? = null,
        @SerializedName("count") val count: Int? = null,
        @SerializedName("badge") val badge: MoreBadge? = null,
        @SerializedName("action") val action: Action? = null
)
