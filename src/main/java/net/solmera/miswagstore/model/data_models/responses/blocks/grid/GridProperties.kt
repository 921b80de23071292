/*
 * Holds the layout settings of a grid block as Gson reads them, with every field nullable. The raw
 * spacing, margin, column and row values are private. Callers read them through getters that
 * return a default when a value is absent, so they never get null from these getters. The
 * companion builds a fallback instance.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.grid

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Shape
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

data class GridProperties(
    @SerializedName("ratio") val ratio: Double? = null,
    @SerializedName("shape") val shape: Shape? = null,
    @SerializedName("cols") private val columns: Int? = null,
    @SerializedName("rows") private val rows: Int? = null,
    @SerializedName("direction") val direction: String? = null,
    @SerializedName("has_titles") var hasTitles: Boolean? = null,
    @SerializedName("has_shadow") var hasShadow: Boolean? = null,
    @SerializedName("left_right_margins") private val leftRightMargins: Int? = null,
    @SerializedName("top_bottom_margins") private val topBottomMargins: Int? = null,
    @SerializedName("line_spacing") private val lineSpacing: Int? = null,
    @SerializedName("interitem_spacing") private val interitemSpacing: Int? = null,
    private val topMargins: Int? = null,
    private val bottomMargins: Int? = null
) : BaseProperties() {

    // Spacing and margin values outside 0..32 fall back to the defaults.
    fun getLineSpacing(): Int {
        // A null value, or one such as 40, gives 16, while an explicit 0 is in range and is kept.
        return if (lineSpacing != null && lineSpacing in 0..32) {
            lineSpacing
        } else 16
    }

    fun getInteritemSpacing(): Int {
        return if (interitemSpacing != null && interitemSpacing in 0..32) {
            interitemSpacing
        } else 16
    }

    fun getTopBottomMargins(): Int {
        // This fallback is 8 rather than 16, so a value of 33 yields 8.
        return if (topBottomMargins != null && topBottomMargins in 0..32) {
            topBottomMargins
        } else 8
    }

    fun getLeftRightMargins(): Int {
        return if (leftRightMargins != null && leftRightMargins in 0..32) {
            leftRightMargins
        } else 16
    }

    fun getColumns(): Int {
        // Columns and rows have no range check, so any non-null value, even 0 or a negative
        // number, is returned unchanged, and only null becomes 2.
        return if (columns != null) {
            columns
        } else 2
    }

    fun getRows(): Int {
        return if (rows != null) {
            rows
        } else 2
    }

    companion object {
        /**
         * Spacing, margins and hasShadow stay null here. The getters then give 16 for line and
         * interitem spacing, 8 for top-bottom margins and 16 for left-right margins.
         */
        fun defaultGridProperties() = GridProperties(
            ratio = 1.5,
            shape = Shape("rounded", 10, null, null),
            columns = 2,
            rows = 2,
            direction = "horizontal",
            hasTitles = false
        )
    }
}
