/*
 * Holds the content of a product action block as Gson reads it from JSON. Each field is bound to
 * the key named in its SerializedName annotation.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product_action

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

/**
 * Every field is nullable and defaults to null, so a key missing from the JSON leaves its field
 * null. id is a var, while the other fields are read-only.
 */
data class ProductActionContent(
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("label")
    val label: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("id")
    override var id: String? = null,
    @SerializedName("action")
    override val action: Action? = null
) : BaseContent
