/*
 * Holds the settings of a layout block as Gson reads them from JSON. Each @SerializedName maps a
 * snake_case key such as is_expanded, title_color or cta_button onto a camelCase property, and the
 * class inherits the shared fields of BaseProperties.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.layout

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Background
import net.solmera.miswagstore.model.data_models.responses.blocks.CtaButton
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

/**
 * Every property is nullable and defaults to null, so a missing key leaves null. isExpanded alone
 * is a var, so code can change it after parsing.
 */
data class LayoutProperties(
    @SerializedName("title") val title: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("action") val action: Action? = null,
    @SerializedName("is_expanded") var isExpanded: Boolean? = null,
    @SerializedName("background") val background: Background? = null,
    @SerializedName("title_color") val titleColor: String? = null,
    @SerializedName("cta_button") val ctaButton: CtaButton? = null
) : BaseProperties()
