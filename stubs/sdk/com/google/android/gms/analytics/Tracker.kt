// Stand-in for Google Analytics v4 (Tracker, HitBuilders): a tracker records the hits it is sent,
// each with the screen name set at that time; nothing is sent.
package com.google.android.gms.analytics

class Tracker {
    val hits: MutableList<Map<String, String>> = mutableListOf()
    private var screenName: String? = null

    fun setScreenName(name: String?) {
        screenName = name
    }

    fun send(params: Map<String, String>) {
        hits += screenName?.let { params + ("&cd" to it) } ?: params
    }
}

class HitBuilders {
    class ScreenViewBuilder {
        fun build(): Map<String, String> = mapOf("&t" to "screenview")
    }
}
