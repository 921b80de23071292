/*
 * Gson model for tab bar's explore_hidden flag, null when absent.
 */
package net.solmera.miswagstore.model.data_models.responses.main

import com.google.gson.annotations.SerializedName

data class TabBar(
    @SerializedName("explore_hidden") val exploreHidden: Boolean? = null
)
