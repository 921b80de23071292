/*
 * Describes one media item of a block, which Gson parses from JSON. @Parcelize makes it
 * Parcelable, so it can be put into a Bundle or an Intent.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.media

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseImageContent

@Parcelize
data class MediaContent(
    @SerializedName("id") override var id: String? = null,
    @SerializedName("action") override val action: Action? = null,
    @SerializedName("url") override val image: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("auto_play") val autoPlay: Boolean? = false,
    @SerializedName("cover") val cover: String? = null,
    override var isLoaded: Boolean = false
) : BaseImageContent, Parcelable
