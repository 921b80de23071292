/*
 * Gson fills the id, action and title of a breadcrumb block's content from the JSON keys named in
 * each annotation, and any missing key leaves its field null.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product_category

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

/**
 * Only id is a var, so it can be reassigned after parsing.
 */
data class BreadcrumbContent (

    @SerializedName("id")
    override var id: String? = null,

    @SerializedName("action")
    override val action: Action? = null,

    @SerializedName("title")
    val title: String? = null

): BaseContent
