/*
 * Carries one markdown item of a block as parsed by Gson. It holds the id and action that
 * BaseContent requires, plus the raw markdown text from the key content; each is null when its key
 * is absent.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.markdown

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

data class MarkdownContent(
    @SerializedName("id") override var id: String? = null,
    @SerializedName("action") override val action: Action? = null,
    @SerializedName("content") val content: String? = null
) : BaseContent
