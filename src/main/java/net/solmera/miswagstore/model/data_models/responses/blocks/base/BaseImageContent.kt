/*
 * Extends block content with an optional image and a mutable loaded flag.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.base

interface BaseImageContent : BaseContent {
    val image: String?
    var isLoaded: Boolean
}
