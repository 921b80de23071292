/*
 * Block action read from JSON by Gson and handed between Android components as a Parcelable;
 * @Parcelize writes every constructor property to the parcel. Properties without @SerializedName
 * map to JSON keys of their own names, and the var ones can be filled in after parsing.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import net.solmera.miswagstore.model.data_models.responses.brands.L3FacetsContent

@Parcelize
data class Action(
    @SerializedName("target") val target: String? = null,
    @SerializedName("id") val actionId: String? = null,
    @SerializedName("payload") val payload: String? = null,
    @SerializedName("has_event") val hasEvent: Boolean? = null,
    @SerializedName("filter_query") val filterQuery: List<L3FacetsContent>? = null,
    val localType: String? = null,
    var contentId: String? = null,
    var blockId: String? = null,
    var blockType: String? = null,
    var blockImage: String? = null
) : Parcelable {
    // Not written to the parcel; starts empty on every new instance.
    @IgnoredOnParcel
    val map: MutableMap<String, Any?> = LinkedHashMap()
}
