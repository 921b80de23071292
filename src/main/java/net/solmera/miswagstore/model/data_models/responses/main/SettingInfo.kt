/*
 * Gson model gathering tab bar, extra tab, auth, cart count and loyalty points settings.
 */
package net.solmera.miswagstore.model.data_models.responses.main

import com.google.gson.annotations.SerializedName

data class SettingInfo(
    @SerializedName("tab_bar") val tabBar: TabBar? = null,
    @SerializedName("extra_tab") val extraTabs: ExtraTabs? = null,
    @SerializedName("auth") val auth: Auth? = null,
    @SerializedName("cart_count") val cartCount: String? = null,
    @SerializedName("loyalty_points") val loyaltyPoints: LoyaltyPoints? = null
)
