// Stand-in for the MoEngage core SDK internals used by the in-tree RTT EventProcessor: the SDK
// instance with its logger (writes to logcat up to the configured level), and the tracked Event.
package com.moengage.core.internal.model

import android.util.Log
import com.moengage.core.config.LogConfig
import org.json.JSONObject

class SdkInstance(val appId: String, logConfig: LogConfig) {
    val logger = Logger(logConfig)
}

class Logger(private val config: LogConfig) {
    /** level: 1 error .. 5 verbose (default 4, debug). */
    fun log(level: Int = 4, throwable: Throwable? = null, message: () -> String) {
        if (level > config.level) return
        Log.println(if (level == 1) Log.ERROR else Log.DEBUG, "MoEngage",
            message() + (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
    }
}

class Event(val name: String, val attributes: JSONObject = JSONObject())
