/*
 * Gson model for an extra tab: a title, context strings, and separate TabInfo values for its
 * selected and unselected states.
 */
package net.solmera.miswagstore.model.data_models.responses.main

import com.google.gson.annotations.SerializedName

data class ExtraTabs(
    @SerializedName("context") val context: String? = null,
    @SerializedName("context_type") val contextType: String? = null,
    @SerializedName("selected") val selected: TabInfo? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("unselected") val unselected: TabInfo? = null
)
