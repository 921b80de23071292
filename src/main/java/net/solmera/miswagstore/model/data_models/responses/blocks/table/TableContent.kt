/*
 * Holds a table block read by Gson: an id, an optional action, a title and its rows as title/value
 * pairs, where the row list itself may be null.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.table

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

data class TableContent(
        @SerializedName("id") override var id: String? = null,
        @SerializedName("action") override val action: Action? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("rows") val rows: List<TableRow>? = null
) : BaseContent
