/*
 * Holds one grid cell that Gson reads from the response: an id, an optional tap action, an image
 * and a title. It also holds an isLoaded flag, which has no serialized name and starts as false.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.grid

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseImageContent

data class GridContent(
        @SerializedName("id")
        override var id : String? = null,
        @SerializedName("action")
        override val action : Action? = null,
        @SerializedName("image")
        override val image : String? = null,
        @SerializedName("title")
        val title : String? = null,
        override var isLoaded : Boolean = false
) : BaseImageContent
