/*
 * Holds one product tile of a grid block as parsed from JSON by Gson. It fulfils BaseContent
 * through id and action, and toListProduct converts it to the list-row form. Every field is
 * nullable. id, title, isFavourite, inCart and checked are var, so they can be changed after
 * parsing.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.PriceModel
import net.solmera.miswagstore.model.data_models.responses.blocks.Tag
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.list_product.ListProductContent

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Keys missing
 * from the JSON therefore keep these defaults: null for most fields, and true for inCart and
 * checked. An explicit JSON null still overwrites them.
 */
data class GridProductContent(
    @SerializedName("id")
    override var id: String? = null,

    @SerializedName("action")
    override val action: Action?=null,

    @SerializedName("cta_action")
    val ctaAction: Action?=null,

    @SerializedName("rating")
    val rating: String? = null,

    @SerializedName("price")
    val price: PriceModel? = null,

    @SerializedName("title")
    var title: Titles? = null,

    @SerializedName("category")
    val category: String? = null,

    @SerializedName("image")
    val image: String? = null,

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("is_express")
    val isExpress: Boolean? = null,

    @SerializedName("is_favorite")
    var isFavourite: Boolean? = null,

    @SerializedName("discount")
    val discount: Int? = null,

    @SerializedName("brand_alias")
    val brandAlias: String? = null,

    @SerializedName("brand")
    val brand: String? = null,

    @SerializedName("start_tag")
    val startTag: Tag? = null,

    @SerializedName("end_tag")
    val endTag: Tag? = null,

    @SerializedName("in_cart")
    var inCart: Boolean? = true,

    @SerializedName("checked")
    var checked: Boolean? = true,

    @SerializedName("objectID")
    val objectId: String? = null,

    @SerializedName("queryID")
    val queryId: String? = null,

    @SerializedName("colors")
    val colors: ArrayList<String>? = null,

    @SerializedName("rating_count")
    val ratingCount: Int?=null
) : BaseContent {
    /**
     * Copies the shared fields into a new ListProductContent. ctaAction, inCart and checked are
     * not carried over, and the fourth and fourteenth arguments are the fixed values false and
     * null.
     */
    fun toListProduct(): ListProductContent {
        // The arguments are positional, so their order must match the ListProductContent
        // constructor exactly. Reordering either side silently swaps values of the same type, such
        // as the String fields.
        return ListProductContent(
            this.id,
            this.action,
            this.rating,
            false,
            this.brand,
            this.colors,
            price,
            this.category,
            this.url,
            discount,
            this.brandAlias,
            title,
            this.image,
            null,
            this.objectId,
            this.queryId,
            this.isExpress,
            this.isFavourite,
            this.startTag,
            this.endTag,
            this.ratingCount
        )
    }
}
