/*
 * Gson maps the JSON "content" array into cities; a missing key leaves it null.
 */
package net.solmera.miswagstore.model.data_models.responses.checkout.pick

import com.google.gson.annotations.SerializedName

data class CitiesResponse(
    @SerializedName("content")
    val cities: List<City>? = null
)
