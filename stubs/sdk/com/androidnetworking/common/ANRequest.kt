// Stand-in for Fast Android Networking requests: a form-encoded POST built by PostRequestBuilder;
// getAsJSONObject runs it and hands the JSON answer or an ANError to the listener on the main thread.
package com.androidnetworking.common

import android.os.Handler
import android.os.Looper
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

enum class Priority { MEDIUM, HIGH, IMMEDIATE }

class ANRequest private constructor(val url: String, val bodyParameters: Map<String, String>, val tag: Any?, val priority: Priority) {

    class PostRequestBuilder(private val url: String) {
        private val body = linkedMapOf<String, String>()
        private var tag: Any? = null
        private var priority = Priority.MEDIUM

        /** A null value leaves the parameter out. */
        fun addBodyParameter(key: String, value: String?) = apply { if (value != null) body[key] = value }
        fun setTag(tag: Any?) = apply { this.tag = tag }
        /**
         * The priority is only stored in this stub and is never used when the call runs. The
         * library orders its queued requests by priority.
         */
        fun setPriority(priority: Priority) = apply { this.priority = priority }
        fun build() = ANRequest(url, body.toMap(), tag, priority)
    }

    fun getAsJSONObject(listener: JSONObjectRequestListener) {
        val form = FormBody.Builder().apply { bodyParameters.forEach { (k, v) -> add(k, v) } }.build()
        val request = Request.Builder().url(url).tag(tag).post(form).build()
        val main = Handler(Looper.getMainLooper())
        AndroidNetworking.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (!call.isCanceled()) main.post { listener.onError(ANError(e.message, null, 0)) }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.use { it.body.string() }
                val json = if (response.isSuccessful) runCatching { JSONObject(text) }.getOrNull() else null
                main.post {
                    if (json != null) listener.onResponse(json)
                    else listener.onError(ANError(if (response.isSuccessful) "parseError" else "responseFromServerError", text, response.code))
                }
            }
        })
    }
}
