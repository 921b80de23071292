/*
 * Maps one paragraph item from a JSON block response through Gson, carrying an image, title and
 * description alongside the id and action that BaseContent requires.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.paragraph

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

/**
 * Absent keys leave their property null, because every property defaults to null.
 */
data class ParagraphContent(
    @SerializedName("id")
    override var id: String? = null,
    @SerializedName("action")
    override val action: Action? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
) : BaseContent
