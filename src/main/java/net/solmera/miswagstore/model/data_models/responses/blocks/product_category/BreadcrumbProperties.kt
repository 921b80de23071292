/*
 * Adds a nullable navigate flag, read from the JSON key of that name, to the inherited block
 * properties.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product_category

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

data class BreadcrumbProperties (

    @SerializedName("navigate")
    val navigate: Boolean? = null
) : BaseProperties()
