/*
 * Adds a nullable title, which Gson reads from the "title" key, to what BaseProperties already
 * holds.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.var_sizes

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

data class SizeProperties(
    @SerializedName("title")
    val title: String? = null,
) : BaseProperties()
