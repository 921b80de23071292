/*
 * Gson model nesting a MoreStatusGroup under the "statistics" key and a list of MoreCellGroup
 * under the "tabs" key.
 */
package net.solmera.miswagstore.model.data_models.responses.more

import com.google.gson.annotations.SerializedName

data class MoreInfo(
        @SerializedName("statistics") val statistics: MoreStatusGroup? = null,
        @SerializedName("tabs") val tabs: List<MoreCellGroup>? = null
)
