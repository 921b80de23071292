/*
 * One title/value pair of a table; either field may be null.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.table

import com.google.gson.annotations.SerializedName

data class TableRow(
        @SerializedName("title") val title: String? = "",
        @SerializedName("value") val value: String? = ""
)
