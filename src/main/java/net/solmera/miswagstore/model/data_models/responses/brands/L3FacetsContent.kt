package net.solmera.miswagstore.model.data_models.responses.brands

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One facet value; value is a colour hex for colour facets, else the value itself.
 */
@Parcelize
data class L3FacetsContent(
    @SerializedName("id") val id: String? = null,
    @SerializedName("key") val key: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("param") val param: String? = null
) : Parcelable
