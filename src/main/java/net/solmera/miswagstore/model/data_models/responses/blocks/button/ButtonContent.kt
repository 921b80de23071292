/*
 * Button block content read through Gson, with the id, action and title keys mapped to nullable
 * fields that default to null.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.button

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

/**
 * Every parameter has a default, so ButtonContent() is a valid empty button.
 */
data class ButtonContent(
    @SerializedName("id") override var id: String? = null,
    @SerializedName("action") override val action: Action? = null,
    @SerializedName("title") val title: String? = null
) : BaseContent
