/*
 * Gson model for a badge with a color and a count, where the count is held as a string rather than
 * a number.
 */
package net.solmera.miswagstore.model.data_models.responses.more

import com.google.gson.annotations.SerializedName

data class MoreBadge(
        @SerializedName("color") val color: String? = null,
        @SerializedName("count") val count: String? = null
)
