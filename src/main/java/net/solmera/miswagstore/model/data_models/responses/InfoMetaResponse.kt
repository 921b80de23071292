/*
 * Nests a MetaResponse under "info", so meta sits two levels deep.
 */
package net.solmera.miswagstore.model.data_models.responses

import com.google.gson.annotations.SerializedName

data class InfoMetaResponse<T>(
    @SerializedName("info")
    var info: MetaResponse<T>? = null
)
