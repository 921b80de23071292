/*
 * Describes how a product grid block is set up when a response is parsed with Gson: each JSON key
 * named in a SerializedName annotation fills the matching constructor property, and inheriting
 * BaseProperties lets it stand wherever block properties are expected.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and any key missing from
 * the JSON leaves its property null; callers must treat null flags and counts such as titleLines
 * as unset.
 */
data class GridProductProperties (

        @SerializedName("has_favourite_btn"     ) val hasFavouriteBtn     : Boolean?               = null,
        @SerializedName("title"                 ) val title               : String?                = null,
        @SerializedName("action"                ) val action              : Action?                = null,
        @SerializedName("image_ratio"           ) val imageRatio          : String?                = null,
        @SerializedName("has_cart_btn"          ) val hasCartBtn          : Boolean?               = null,
        @SerializedName("title_lines"           ) val titleLines          : Int?                   = null,
        @SerializedName("should_show_title"     ) val shouldShowTitle     : Boolean?               = null,
        @SerializedName("should_show_brand"     ) val shouldShowBrand     : Boolean?               = null,
        @SerializedName("should_show_rating"     ) val shouldShowRating    : Boolean?               = null,
        @SerializedName("should_show_variations") val shouldShowVariations: Boolean?               = null,
        @SerializedName("cta_btn"               ) val ctaButton           : GridCTAButton?         = null,
        @SerializedName("fetch_from"            ) val fetchFrom          : String?                 = null,

        ) : BaseProperties()
