// Stand-in for the Algolia client 1.x search models: a facet value with its count, the numeric
// stats of a facet, and the query sent to an index (as the JSON body of the search contract).
package com.algolia.search.model.search

import com.algolia.search.model.Attribute
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

data class Facet(val value: String, val count: Int)

data class FacetStats(val min: Float, val max: Float, val avg: Float, val sum: Float)

class Query(
    var query: String? = null,
    var page: Int? = null,
    var hitsPerPage: Int? = null,
    var facets: Set<Attribute>? = null,
    var maxValuesPerFacet: Int? = null,
    var clickAnalytics: Boolean? = null,
    /** outer list AND, inner lists OR, items "attribute:value" */
    var facetFilters: List<List<String>>? = null,
    /** items like "attribute>=10" */
    var numericFilters: List<String>? = null
) {
    fun toJson(): JsonObject = buildJsonObject {
        query?.let { put("query", it) }
        page?.let { put("page", it) }
        hitsPerPage?.let { put("hitsPerPage", it) }
        facets?.let { f -> putJsonArray("facets") { f.forEach { add(it.raw) } } }
        maxValuesPerFacet?.let { put("maxValuesPerFacet", it) }
        clickAnalytics?.let { put("clickAnalytics", it) }
        facetFilters?.let { outer -> putJsonArray("facetFilters") { outer.forEach { inner -> add(kotlinx.serialization.json.JsonArray(inner.map { kotlinx.serialization.json.JsonPrimitive(it) })) } } }
        numericFilters?.let { n -> putJsonArray("numericFilters") { n.forEach { add(it) } } }
    }
}
