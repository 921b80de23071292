/*
 * Signup request body with phone, password and channel, which Gson writes under the cust_phone,
 * cust_pass and channel keys.
 */
package net.solmera.miswagstore.model.data_models.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SignupDTO(
    @SerializedName("cust_phone")
    val phone: String?,
    @SerializedName("cust_pass")
    val pass: String?,
    @SerializedName("channel")
    val channel: String?
)
