/*
 * Gson wrapper that reads the optional Share block from the "share" key.
 */
package net.solmera.miswagstore.model.data_models.responses.wishlist

import com.google.gson.annotations.SerializedName

data class WishlistInfo(
        @SerializedName("share") val share : Share? = null
)
