/*
 * Maps the JSON key check_token onto the nullable token property.
 */
package net.solmera.miswagstore.model.data_models.responses.auth

import com.google.gson.annotations.SerializedName

data class OTPCheckData(
    @SerializedName("check_token")
    val token: String? = null,
)
