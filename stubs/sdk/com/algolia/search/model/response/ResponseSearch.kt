// Stand-in for the Algolia client 1.x search response, read from the JSON answer of the search
// contract: hits (each keeping its JSON), paging numbers, facets, facet stats and query id.
package com.algolia.search.model.response

import com.algolia.search.model.Attribute
import com.algolia.search.model.QueryID
import com.algolia.search.model.search.Facet
import com.algolia.search.model.search.FacetStats
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull

class ResponseSearch(val json: JsonObject) {
    class Hit(val json: JsonObject)

    val hits = (json["hits"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonObject)?.let(::Hit) }
    /**
     * When a paging field is missing, this stub fills it in: nbHits and hitsPerPage become the hit
     * count, page becomes 0 and nbPages becomes 1. The Algolia client's non-null getters such as
     * nbHits throw instead.
     */
    val nbHits = int("nbHits") ?: hits.size
    val page = int("page") ?: 0
    val nbPages = int("nbPages") ?: 1
    val hitsPerPage = int("hitsPerPage") ?: hits.size

    val facets: Map<Attribute, List<Facet>> = (json["facets"] as? JsonObject).orEmpty().entries.associate { (attr, values) ->
        Attribute(attr) to (values as? JsonObject).orEmpty().map { (value, count) -> Facet(value, (count as? JsonPrimitive)?.intOrNull ?: 0) }
    }

    val facetStatsOrNull: Map<Attribute, FacetStats>? = (json["facets_stats"] as? JsonObject)?.entries?.associate { (attr, stats) ->
        fun stat(key: String) = ((stats as? JsonObject)?.get(key) as? JsonPrimitive)?.floatOrNull ?: 0f
        Attribute(attr) to FacetStats(stat("min"), stat("max"), stat("avg"), stat("sum"))
    }

    val queryIDOrNull: QueryID? = (json["queryID"] as? JsonPrimitive)?.contentOrNull?.let(::QueryID)

    private fun int(key: String) = (json[key] as? JsonPrimitive)?.intOrNull
}
