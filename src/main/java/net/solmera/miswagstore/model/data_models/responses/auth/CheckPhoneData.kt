/*
 * Carries the nullable token read from the JSON key token.
 */
package net.solmera.miswagstore.model.data_models.responses.auth

import com.google.gson.annotations.SerializedName

data class CheckPhoneData(
    @SerializedName("token")
    val token: String? = null,
)
