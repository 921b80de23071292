/*
 * Holds paragraph layout settings that Gson parses as raw strings, and turns the two margin
 * strings into bounded integers each time they are read.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.paragraph

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

data class ParagraphProperties(
    @SerializedName("left_right_margins")
    val leftRightMargins: String? = null,
    @SerializedName("bottom_top_margins")
    val topBottomMargins: String? = null,
    @SerializedName("title_alignment")
    val titleAlignment: String? = null,
    @SerializedName("description_alignment")
    val descriptionAlignment: String? = null,
    @SerializedName("style")
    val style: String? = null,
) : BaseProperties() {

    // Margins outside 0..32 fall back to the default value
    val topBottomMargins_2: Int
        get() {
            // A null or non-numeric value becomes 0, which passes the range check, so "abc" yields
            // 0 rather than the fallback of 8, while "40" yields 8.
            val intValue = topBottomMargins?.toIntOrNull() ?: 0
            return if (intValue < 0 || intValue >= 33)  8 else intValue
        }

    val leftRightMargins_2: Int
        get() {
            val intValue = leftRightMargins?.toIntOrNull() ?: 0
            // This follows the same rule with a fallback of 16: "40" gives 16, "12" gives 12, and
            // a missing value gives 0.
            return if (intValue < 0 || intValue >= 33) 16 else intValue
        }

}
