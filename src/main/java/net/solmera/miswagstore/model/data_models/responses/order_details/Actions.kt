package net.solmera.miswagstore.model.data_models.responses.order_details

import com.google.gson.annotations.SerializedName

/**
 * Which order actions are shown; null counts as hidden.
 */
data class Actions(
    @SerializedName("cancel") val cancel: Boolean? = null,
    @SerializedName("review") val review: Boolean? = null,
    @SerializedName("support") val support: Boolean? = null
)
