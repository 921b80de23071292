/*
 * Gson-mapped auth response holding a token, a "time_to_next_attempt" wait count, and the user;
 * every field defaults to null.
 */
package net.solmera.miswagstore.model.data_models.responses.auth

import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.user.UserInfo

data class TokenData(
    @SerializedName("token") val token: String? = null,
    @SerializedName("time_to_next_attempt") val timeToNextAttempt: Int? = null,
    @SerializedName("user") val user: UserInfo? = null,
)
