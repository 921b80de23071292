/*
 * Maps one pager item from a JSON block response through Gson, with each property bound to the key
 * named in its SerializedName annotation.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.pager

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

/**
 * Every property is nullable with a null default, so a key absent from the JSON leaves its
 * property null.
 */
data class PagerContent(
    @SerializedName("id")
    override var id: String? = null,
    @SerializedName("action")
    override val action: Action? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("content")
    val content: String? = null
): BaseContent
