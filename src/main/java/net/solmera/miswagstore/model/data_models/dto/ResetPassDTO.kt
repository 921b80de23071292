/*
 * Password-reset request body that Gson serializes under the snake_case keys cust_id, reset_token,
 * new_password and re_new_password; every field defaults to null.
 */
package net.solmera.miswagstore.model.data_models.dto

import com.google.gson.annotations.SerializedName

data class ResetPassDTO(
    @SerializedName("cust_id")
    val customerId: String? = null,
    @SerializedName("reset_token")
    val resetToken: String? = null,
    @SerializedName("new_password")
    val newPassword: String? = null,
    @SerializedName("re_new_password")
    val reNewPassword: String? = null
)
