/*
 * Holds one chosen product option as an id, value and label, all nullable.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product.cart_product

import com.google.gson.annotations.SerializedName

data class CartVariation(
    @SerializedName("id") val id: String? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("label") val label: String? = null,
) {
    /**
     * Lists the two option kinds; no field of CartVariation stores one.
     */
    enum class Type {
        COLOR,
        SIZE
    }
}
