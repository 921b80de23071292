/*
 * Gson-mapped response pairing a "reset_token" with a "cust_id"; either stays null when the JSON
 * lacks it.
 */
package net.solmera.miswagstore.model.data_models.responses.auth

import com.google.gson.annotations.SerializedName

data class VerifyOtpForgetData(
    @SerializedName("reset_token") val resetToken: String? = null,
    @SerializedName("cust_id") val customerId: String? = null,
)
