/*
 * Gson-mapped holder for the "channel" object of an OTP response, null when absent.
 */
package net.solmera.miswagstore.model.data_models.responses.auth

import com.google.gson.annotations.SerializedName

data class OTPInfo(
    @SerializedName("channel") val extraChannel: ExtraChannel? = null,
)
