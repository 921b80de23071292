/*
 * Describes a product button's glyph, label, action, shape style and disabled flag as read by Gson
 * from JSON, and it can be parcelled through @Parcelize.
 */
package net.solmera.miswagstore.model.data_models.responses.product

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

import net.solmera.miswagstore.model.data_models.responses.blocks.Action

/**
 * Every field is nullable with a null default, so a missing key, including disabled, stays null
 * rather than false.
 */
@Parcelize
data class ProductButton(
    @SerializedName("glyph")
    val glyph: String? = null,

    @SerializedName("text")
    val text: String? = null,

    @SerializedName("action")
    val action: Action? = null,

    @SerializedName("style")
    val style: ProductShape? = null,

    @SerializedName("disabled")
    val disabled: Boolean? = null
) : Parcelable
