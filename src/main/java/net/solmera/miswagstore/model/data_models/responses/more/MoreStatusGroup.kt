/*
 * Gson model holding three MoreStatus entries read from the "wishlist_items", "orders" and
 * "points" keys; each one stays null when its key is missing.
 */
package net.solmera.miswagstore.model.data_models.responses.more

import com.google.gson.annotations.SerializedName

data class MoreStatusGroup(
        @SerializedName("wishlist_items") val wishlistItems: MoreStatus? = null,
        @SerializedName("orders") val orders: MoreStatus? = null,
        @SerializedName("points") val points: MoreStatus? = null
)
