/*
 * Holds the type string for product-title properties, null when the JSON omits it.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product_title

import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

data class ProductTitleProperties(@SerializedName("type") val type: String? = null) : BaseProperties()
