/*
 * Describes one OTP channel with hint, icon, title and value strings, all nullable and mapped to
 * same-named JSON keys.
 */
package net.solmera.miswagstore.model.data_models.responses.auth

import com.google.gson.annotations.SerializedName

data class OTPChannel(
    @SerializedName("hint")
    val hint: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("value")
    val value: String? = null
)
