/*
 * Adds a nullable aspect value, read from the JSON key ratio, to the shared BaseProperties of a
 * media block.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.media

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

data class MediaProperties(
    @SerializedName("ratio") val ratio: Float? = null
) : BaseProperties()
