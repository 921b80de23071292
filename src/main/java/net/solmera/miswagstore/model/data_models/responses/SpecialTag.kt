/*
 * Pairs a tag title with a color string; neither field has a default.
 */
package net.solmera.miswagstore.model.data_models.responses

data class SpecialTag(
    val color: String,
    val title: String
)
