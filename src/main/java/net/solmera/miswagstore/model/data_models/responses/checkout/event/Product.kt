/*
 * Gson model of one product in a checkout event: its product id and optional search attributions.
 */
package net.solmera.miswagstore.model.data_models.responses.checkout.event

import com.google.gson.annotations.SerializedName

data class Product(
    @SerializedName("product_id") val productId: String? = null,
    @SerializedName("search_attributions") val searchAttributions: AlgoliaAttributions? = null
)
