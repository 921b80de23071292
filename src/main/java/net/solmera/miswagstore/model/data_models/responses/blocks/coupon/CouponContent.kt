/*
 * Coupon block content read through Gson: heading, description, hint, value and error text
 * alongside the shared id and action.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.coupon

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

/**
 * id and action have no defaults, so code that constructs a coupon must pass them, even if only as
 * null.
 */
data class CouponContent(
    @SerializedName("id") override var id: String?,
    @SerializedName("action") override val action: Action?,
    @SerializedName("heading") val heading: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("hint") val hint: String? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("error") val error: String? = null
) : BaseContent {
    companion object {
        const val APPLY_COUPON = "APPLY_COUPON"
    }
}
