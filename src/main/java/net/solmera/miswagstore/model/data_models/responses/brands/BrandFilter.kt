package net.solmera.miswagstore.model.data_models.responses.brands

import com.google.gson.annotations.SerializedName

/**
 * A sort or filter option: key is "param=value", name is the label shown to the user.
 */
data class BrandFilter(
    @SerializedName("key") val key: String? = null,
    @SerializedName("name") val name: String? = null
)
