/*
 * Holds one color or variation choice of a product block. Gson fills it from the JSON keys named
 * in each @SerializedName, and @Parcelize lets it pass between Android components as a Parcelable.
 * The id and action fields implement BaseContent.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.var_colors

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

/**
 * Every field defaults to null, so a key absent from the JSON leaves its field null. Only id and
 * labelGroup are var and can change after parsing.
 */
@Parcelize
data class VariationContent(
    @SerializedName("id")
    override var id: String? = null,
    @SerializedName("action")
    override val action: Action? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("color")
    val color: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("is_available")
    val isAvailable: Boolean? = null,
    @SerializedName("is_limited")
    val isLimited: Boolean? = null,
    @SerializedName("selected")
    val selected: Boolean? = null,
    @SerializedName("label_group")
    var labelGroup: String? = null
) :  BaseContent, Parcelable
