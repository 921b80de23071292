/*
 * Maps JSON keys token, cust_id and logged_in; loggedIn is nullable yet defaults to false.
 */
package net.solmera.miswagstore.model.data_models.responses.auth

import com.google.gson.annotations.SerializedName

data class ExchangeTokenData(
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("cust_id")
    val userId: String? = null,
    @SerializedName("logged_in")
    val loggedIn: Boolean? = false

)
