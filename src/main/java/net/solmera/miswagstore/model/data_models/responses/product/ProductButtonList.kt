/*
 * Wraps a nullable list of product buttons.
 */
package net.solmera.miswagstore.model.data_models.responses.product

/**
 * With no SerializedName here, Gson matches the property name buttons.
 */
data class ProductButtonList(
    val buttons: List<ProductButton>?
)
