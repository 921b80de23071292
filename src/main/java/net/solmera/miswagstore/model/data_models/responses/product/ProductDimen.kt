/*
 * Holds a corner value and a width as plain integers.
 */
package net.solmera.miswagstore.model.data_models.responses.product

/**
 * Both fields are required, and neither has a default.
 */
data class ProductDimen(val corner: Int, val width: Int)
