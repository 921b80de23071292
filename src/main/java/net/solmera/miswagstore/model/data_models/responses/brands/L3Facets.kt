package net.solmera.miswagstore.model.data_models.responses.brands

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A facet group of the items filter; content is replaced when the selection changes.
 */
@Parcelize
data class L3Facets(
    @SerializedName("title") val title: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("key") val key: String? = null,
    @SerializedName("content") var content: List<L3FacetsContent>? = null
) : Parcelable
