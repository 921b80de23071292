/*
 * Holds one category read from the JSON "name", "alias" and "icon" keys, all nullable, plus an
 * unannotated mutable isSelected flag that defaults to false.
 */
package net.solmera.miswagstore.model.data_models.responses

import com.google.gson.annotations.SerializedName

data class Category (
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("alias")
    val alias: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    var isSelected: Boolean = false
)
