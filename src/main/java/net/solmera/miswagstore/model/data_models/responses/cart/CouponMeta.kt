/*
 * Holds coupon details that Gson reads from JSON, with each field mapped from a snake_case key and
 * null when the key is absent.
 */
package net.solmera.miswagstore.model.data_models.responses.cart

import com.google.gson.annotations.SerializedName

data class CouponMeta(
    @SerializedName("checkout_id")
    val checkoutId: String? = null,
    @SerializedName("coupon_id")
    val couponId: String? = null,
    @SerializedName("coupon")
    val coupon: String? = null,
    @SerializedName("discount")
    val discount: Int? = null,
)
