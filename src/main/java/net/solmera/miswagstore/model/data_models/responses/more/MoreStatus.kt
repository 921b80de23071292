/*
 * Gson model for one statistic: a Long count and the Action tied to it, either of which may be
 * null.
 */
package net.solmera.miswagstore.model.data_models.responses.more

import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.blocks.Action

data class MoreStatus(
        @SerializedName("count") val count: Long? = null,
        @SerializedName("action") val action: Action? = null
)
