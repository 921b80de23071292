/*
 * Button block properties that add a style key; the generated equals and copy use only style and
 * ignore the inherited BaseProperties fields.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.button

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

data class ButtonProperties(
    @SerializedName("style") val style: String? = null
) : BaseProperties()
