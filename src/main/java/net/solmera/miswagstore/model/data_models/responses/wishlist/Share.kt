/*
 * Gson target for a wishlist's share title, message and link; any key missing from the JSON leaves
 * its field null.
 */
package net.solmera.miswagstore.model.data_models.responses.wishlist

import com.google.gson.annotations.SerializedName

data class Share(
        @SerializedName("title") val title : String? = null,
        @SerializedName("message") val message : String? = null,
        @SerializedName("link") val link : String? = null
)
