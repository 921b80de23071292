package net.solmera.miswagstore.model.data_models.responses.blocks.web

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

/**
 * ratio sets the web view's height from its width; a null ratio leaves the view's default (2).
 */
data class WebProperties(
    @SerializedName("ratio") val ratio: Float? = null
) : BaseProperties()
