/*
 * Adds a nullable favourite-button flag, read from has_favourite_btn, to BaseProperties.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product.cart_product

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

class CartProductProperties(
    @SerializedName("has_favourite_btn") val hasFavouriteBtn: Boolean? = false
) : BaseProperties()
