/*
 * Gson model of one city entry, holding an id, a name and a nested PriceModel.
 */
package net.solmera.miswagstore.model.data_models.responses.checkout.pick

import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.blocks.PriceModel

/**
 * Every field defaults to null, so a key missing from the JSON leaves that field null.
 */
data class City(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("price")
    val price: PriceModel? = null
)
