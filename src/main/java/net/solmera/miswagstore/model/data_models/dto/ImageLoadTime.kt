/*
 * Holds one image's URL, load time and loaded flag, all kept as strings.
 */
package net.solmera.miswagstore.model.data_models.dto

data class ImageLoadTime(
    val url: String,
    val loadTime: String,
    val isLoaded: String,
)
