/*
 * Holds an optional pin and an optional time_to_next_attempt integer from JSON.
 */
package net.solmera.miswagstore.model.data_models.responses.auth

import com.google.gson.annotations.SerializedName

data class ForgetPassData(
    @SerializedName("pin")
    val pin: String? = null,
    @SerializedName("time_to_next_attempt")
    val timeToNextAttempt: Int? = null,
)
