/*
 * Gson-mapped block background made of a type and a value.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks

import com.google.gson.annotations.SerializedName

data class Background(
    @SerializedName("type") val type: String? = null,
    @SerializedName("value") val value: String? = null
) {
    /**
     * Returns value only when type equals "color", ignoring case; any other type, including null,
     * gives null.
     */
    fun getColor(): String? {
        return if ((type ?: "").equals("color",true)) value else null
    }
}
