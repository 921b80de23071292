package net.solmera.miswagstore.model.data_models.responses

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.PriceModel
import net.solmera.miswagstore.model.data_models.responses.blocks.Tag
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.Titles
import net.solmera.miswagstore.model.data_models.responses.search.SearchVariation

/**
 * Implements BaseContent through id and action. Every parameter has a default, so Gson can use the
 * generated no-arg constructor, and absent keys keep these defaults. JSON "vendor" fills
 * storeTitle and "solmera_warehouse" fills isExpress. deliveryTime, showCartButton, isAddedToCart
 * and isFavourite carry no annotation, so they match keys by property name or keep their defaults.
 */
data class Content(
    @SerializedName("id")
    override var id: String? = null,
    @SerializedName("action")
    override val action: Action? = null,

    @SerializedName("image")
    val image: String? = null,
    @SerializedName("category")
    val category: String? = null,
    @SerializedName("url")
    val url: String? = null,

    @SerializedName("title")
    var title: Titles? = null,
    @SerializedName("brand")
    val brand: Titles? = null,
    @SerializedName("brand_alias")
    val brandAlias: String? = null,
    @SerializedName("variations")
    val variations: ArrayList<SearchVariation>? = null,
    @SerializedName("start_tag")
    val startTag: Tag? = null,
    @SerializedName("end_tag")
    val endTag: Tag? = null,
    @SerializedName("rating")
    val rating: String? = "0",
    @SerializedName("vendor")
    val storeTitle: String? = "",
    @SerializedName("price")
    val price: PriceModel? = null,
    @SerializedName("is_on_sale")
    val isOnSale: Boolean? = false,
    @SerializedName("objectID")
    val objectId: String? = null,
    @SerializedName("rating_count")
    val ratingCount: Int? = null,
    @SerializedName("solmera_warehouse")
    val isExpress: Boolean? = false,
    val deliveryTime: String? = "",

    var showCartButton: Boolean? = false,

    var isAddedToCart: Boolean = false,
    var isFavourite: Boolean = false,

    ) : BaseContent
