package net.solmera.miswagstore.model.data_models.responses.user

import com.google.gson.annotations.SerializedName

/**
 * Stored in Hawk under USER_INFO. gender is 0 when unset, 1 male, 2 female; birthdate is
 * "yyyy-MM-dd".
 */
data class UserInfo(
    @SerializedName("name") var name: String? = null,
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("gender") var gender: Int? = null,
    @SerializedName("birthdate") var birthdate: String? = null
)
