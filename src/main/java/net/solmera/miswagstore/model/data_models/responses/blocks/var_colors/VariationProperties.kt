/*
 * Carries a variation block's title and row count, read by Gson, as a BaseProperties subclass;
 * either stays null when absent.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.var_colors

import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

data class VariationProperties(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("rows")
    val rows: Int? = null
) :  BaseProperties()
