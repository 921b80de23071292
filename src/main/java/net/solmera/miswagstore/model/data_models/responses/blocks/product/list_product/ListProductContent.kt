/*
 * Holds one product from a list-style block as parsed by Gson, with every field nullable and
 * defaulting to null, so a key missing from the JSON leaves its field null. It fills the
 * BaseContent contract by overriding id and action. toGridProductContent copies the fields into a
 * GridProductContent, which lets the same product be shown in grid form. Only id, inCart and
 * isFavourite are var, so these three can be changed after parsing while the rest stay as parsed.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product.list_product

import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.PriceModel
import net.solmera.miswagstore.model.data_models.responses.blocks.Tag
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.Titles

/**
 * The Boolean flags are nullable, so each has three states: null means the key was absent, which
 * is not the same as false. The JSON keys objectID and queryID break the snake_case pattern of the
 * other keys, and the properties map them to objectId and queryId.
 */
data class ListProductContent(

	@field:SerializedName("id")
	override var id: String? = null,

	@SerializedName("action")
	override val action: Action? = null,

	@SerializedName("rating")
	val rating: String? = null,

	@field:SerializedName("in_cart")
	var inCart: Boolean? = null,

	@field:SerializedName("brand")
	val brand: String? = null,

	@field:SerializedName("colors")
	val colors: ArrayList<String>? = null,

	@field:SerializedName("price")
	val price: PriceModel? = null,

	@field:SerializedName("category")
	val category: String? = null,

	@field:SerializedName("url")
	val url: String? = null,

	@field:SerializedName("discount")
	val discount: Int? = null,

	@field:SerializedName("brand_alias")
	val brandAlias: String? = null,

	@field:SerializedName("title")
	val title: Titles? = null,

	@field:SerializedName("image")
	val image: String? = null,

	@field:SerializedName("delivery_time")
	val deliveryTime: String? = null,

	@field:SerializedName("objectID")
	val objectId: String? = null,

	@field:SerializedName("queryID")
	val queryId: String? = null,

	@field:SerializedName("is_express")
	val isExpress: Boolean? = null,

	@field:SerializedName("is_favorite")
	var isFavourite: Boolean? = null,

	@field:SerializedName("start_tag")
	val startTag: Tag? = null,

	@field:SerializedName("end_tag")
	val endTag: Tag? = null,

	@field:SerializedName("rating_count")
	val ratingCount: Int? = null

) : BaseContent {

	/**
	 * Builds the grid form of the same product. deliveryTime is not passed on.
	 * isFavourite and id are read at call time, so later changes here do not reach the result.
	 */
	fun toGridProductContent(): GridProductContent {
		// Every argument is passed by name, so a reorder of GridProductContent's constructor
		// parameters will not swap values here. Nested objects such as price, title and the tags
		// are handed over as they are, not rebuilt.
		return GridProductContent(
			id = id,
			action = action,
			rating = rating,
			price = price,
			title = title,
			category = category,
			image = image,
			url = url,
			isExpress = isExpress,
			isFavourite = isFavourite,
			discount = discount,
			brandAlias = brandAlias,
			brand = brand,
			startTag = startTag,
			endTag = endTag,
			objectId = objectId,
			queryId = queryId,
			colors = colors,
			inCart = inCart,
			ratingCount = ratingCount
		)
	}
}
