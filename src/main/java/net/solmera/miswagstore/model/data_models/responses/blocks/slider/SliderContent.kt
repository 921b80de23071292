/*
 * Holds one slide of a slider block as read by Gson, with an id, an optional action and an image
 * string.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.slider

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseImageContent

/**
 * Implements BaseImageContent; isLoaded has no default and no SerializedName, so it must be passed
 * whenever a slide is built in code.
 */
data class SliderContent(
        @SerializedName("id") override var id: String? = null,
        @SerializedName("action") override val action: Action? = null,
        @SerializedName("image") override val image: String? = null,
        override var isLoaded: Boolean) : BaseImageContent
