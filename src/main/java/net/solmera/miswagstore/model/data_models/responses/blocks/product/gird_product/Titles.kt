/*
 * Holds a title in Arabic, English and Kurdish and returns the one for the user's chosen language.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.utilities.UserUtils

data class Titles (

    @SerializedName("AR" ) var ar : String? = null,
    @SerializedName("EN" ) var en : String? = null,
    @SerializedName("KU" ) var ku : String? = null

) {
    fun titleTranslated(): String {
        // Unknown language names fall back to English; a missing translation gives an empty
        // string.
        return when(UserUtils.selectedLanguageName){
            "العربية" -> this.ar ?: ""
            "English" -> this.en ?: ""
            "كوردي" -> this.ku ?: ""
            else -> this.en ?: ""
        }
    }
}
