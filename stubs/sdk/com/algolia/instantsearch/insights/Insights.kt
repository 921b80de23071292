// Stand-in for Algolia InstantSearch Insights 2.x: click and conversion events of one index, kept
// in `events` and posted to <base>1/events of the search contract with the keys of the latest
// ClientSearch (only kept when no client exists yet). shared() is the last index asked for, or the
// main index "items" before any.
package com.algolia.instantsearch.insights

import com.algolia.instantsearch.insights.event.EventObjects
import com.algolia.search.client.ClientSearch
import java.util.UUID
import kotlin.concurrent.thread
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class Insights private constructor(val indexName: String) {
    var userToken: String = "anonymous-" + UUID.randomUUID()
    val events: MutableList<JsonObject> = mutableListOf()

    fun clicked(eventName: String, objectIDs: EventObjects.IDs, timestamp: Long) =
        send("click", eventName, null, objectIDs, timestamp)

    fun converted(eventName: String, objectIDs: EventObjects.IDs, timestamp: Long) =
        send("conversion", eventName, null, objectIDs, timestamp)

    fun convertedAfterSearch(eventName: String, queryId: String, objectIDs: EventObjects.IDs, timestamp: Long) =
        send("conversion", eventName, queryId, objectIDs, timestamp)

    private fun send(type: String, name: String, queryId: String?, objectIDs: EventObjects.IDs, timestamp: Long) {
        val event = buildJsonObject {
            put("eventType", type)
            put("eventName", name)
            put("index", indexName)
            put("userToken", userToken)
            putJsonArray("objectIDs") { objectIDs.objectIDs.forEach { add(it) } }
            queryId?.let { put("queryID", it) }
            put("timestamp", timestamp)
        }
        events += event
        val client = ClientSearch.latest ?: return
        thread { runCatching { client.post("1/events", buildJsonObject { putJsonArray("events") { add(event) } }) } }
    }

    companion object {
        private val instances = mutableMapOf<String, Insights>()
        private var last: Insights? = null

        @JvmStatic
        fun shared(): Insights = last ?: shared("items")

        @JvmStatic
        fun shared(indexName: String): Insights = synchronized(instances) {
            instances.getOrPut(indexName) { Insights(indexName) }.also { last = it }
        }
    }
}
