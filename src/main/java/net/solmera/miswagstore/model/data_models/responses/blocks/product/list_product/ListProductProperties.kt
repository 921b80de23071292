/*
 * Display flags for a list product block, parsed by Gson. A null value means the key was missing
 * from the response.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product.list_product

import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

data class ListProductProperties(

	@SerializedName("has_cart_btn")
	val hasCartBtn: Boolean? = null,

	@SerializedName("has_favourite_btn")
	val hasFavouriteBtn: Boolean? = null

) : BaseProperties()
