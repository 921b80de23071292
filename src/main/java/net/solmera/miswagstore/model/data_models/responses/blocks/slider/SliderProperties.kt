/*
 * Describes a slider block's layout as read by Gson: aspect ratio, shape, slide interval and
 * whether an indicator shows. The two margins stay private and are read only through getters that
 * replace missing or out-of-range values with fixed defaults.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.slider

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Shape
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

data class SliderProperties(
        @SerializedName("ratio") val ratio: Double? = null,
        @SerializedName("shape") val shape: Shape? = null,
        @SerializedName("slide_interval") val slideInterval: Int? = null,
        @SerializedName("has_indicator") val hasIndicator: Boolean? = null,
        @SerializedName("top_bottom_margins") private val topBottomMargins: Int? = null,
        @SerializedName("left_right_margins") private val leftRightMargins: Int? = null
) : BaseProperties() {

    companion object {
        /**
         * Builds a ready-made set with ratio 1.5, a rounded shape with 10, a slide interval of 5
         * and the indicator on; margins stay null, so the getters return 8 and 16.
         */
        fun defaultSliderProperties(): SliderProperties {
            return SliderProperties(
                    ratio = 1.5,
                    shape = Shape("rounded", 10, null, null),
                    slideInterval = 5,
                    hasIndicator = true
            )
        }
    }

    fun getTopBottomMargins(): Int {
        // A null or out-of-range value such as 40 or -1 gives 8, while 0 and 32 are kept as they
        // are.
        return if (topBottomMargins != null && topBottomMargins in 0..32) {
            topBottomMargins
        } else {
            8
        }
    }

    fun getLeftRightMargins(): Int {
        // Same range check as above, with a fallback of 16.
        return if (leftRightMargins != null && leftRightMargins in 0..32) {
            leftRightMargins
        } else {
            16
        }
    }
}
