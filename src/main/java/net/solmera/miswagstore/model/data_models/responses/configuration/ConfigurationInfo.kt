/*
 * Top-level configuration model: Gson reads "algolia" as one object and "ab_testing" as an array
 * of AbTesting entries.
 */
package net.solmera.miswagstore.model.data_models.responses.configuration

import com.google.gson.annotations.SerializedName

data class ConfigurationInfo(
    @SerializedName("algolia")
    val algolia: Algolia? = null,

    @SerializedName("ab_testing")
    val abTesting: List<AbTesting>? = null
)
