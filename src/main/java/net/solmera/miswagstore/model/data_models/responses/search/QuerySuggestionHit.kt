package net.solmera.miswagstore.model.data_models.responses.search

import com.google.gson.annotations.SerializedName

/**
 * A hit of the query-suggestions index.
 */
data class QuerySuggestionHit(
    @SerializedName("query") val query: String? = null,
    @SerializedName("brand") val brand: List<String>? = null,
    @SerializedName("category") val category: List<String>? = null
)
