package net.solmera.miswagstore.model.data_models.responses.blocks.web

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

/**
 * link is the page shown by the web block; a null or empty link keeps the block hidden.
 */
data class WebContent(
    @SerializedName("id")
    override var id: String? = null,
    @SerializedName("action")
    override val action: Action? = null,
    @SerializedName("link")
    val link: String? = null
) : BaseContent
