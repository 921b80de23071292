/*
 * Pairs a nullable integer id with a nullable color string.
 */
package net.solmera.miswagstore.model.data_models.responses

data class Color(
    val id: Int?,
    val color: String?
)
