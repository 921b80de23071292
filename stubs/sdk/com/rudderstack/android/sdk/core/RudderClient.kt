// Stand-in for the RudderStack SDK (event analytics): the client made by getInstance(context,
// writeKey) records the tracked events and the identified user in memory; nothing is sent.
// getInstance() is null before.
package com.rudderstack.android.sdk.core

import android.content.Context

class RudderClient private constructor(val writeKey: String) {
    val trackedEvents: MutableList<Pair<String, Map<String, Any?>>> = mutableListOf()
    var userId: String? = null
        private set

    fun identify(userId: String) {
        this.userId = userId
    }

    /** Forgets the identified user. */
    fun reset() {
        userId = null
    }

    fun track(event: String, property: RudderProperty) {
        trackedEvents += event to property.map.toMap()
    }

    companion object {
        private var instance: RudderClient? = null

        @JvmStatic
        fun getInstance(): RudderClient? = instance

        @JvmStatic
        fun getInstance(context: Context, writeKey: String): RudderClient =
            instance ?: RudderClient(writeKey).also { instance = it }
    }
}

class RudderProperty {
    val map: MutableMap<String, Any?> = linkedMapOf()

    fun put(key: String, value: Any?) {
        map[key] = value
    }
}
