// Stand-in for the Algolia client 1.x: ClientSearch and Index search over HTTP against the search
// contract served at <api.host>search/ (api.host: system property "api.host", else
// BuildConfig.API_HOST), sending the app id and API key as the Algolia headers.
package com.algolia.search.client

import android.util.Log
import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import com.algolia.search.model.IndexName
import com.algolia.search.model.response.ResponseSearch
import com.algolia.search.model.search.Query
import io.ktor.client.features.logging.LogLevel
import java.io.IOException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import net.solmera.miswagstore.BuildConfig
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class ClientSearch(val applicationID: ApplicationID, val apiKey: APIKey, val logLevel: LogLevel = LogLevel.NONE) {
    val baseUrl = (System.getProperty("api.host") ?: BuildConfig.API_HOST) + "search/"

    init {
        latest = this
    }

    fun initIndex(indexName: IndexName) = Index(this, indexName)

    /** Blocking POST of a JSON body to <base><path>; the JSON answer, or IOException. */
    fun post(path: String, body: JsonObject): JsonObject {
        val url = baseUrl.toHttpUrl().newBuilder().addPathSegments(path).build()
        if (logLevel != LogLevel.NONE) Log.i("Algolia", "POST $url $body")
        val request = Request.Builder().url(url)
            .header("X-Algolia-Application-Id", applicationID.raw)
            .header("X-Algolia-API-Key", apiKey.raw)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        http.newCall(request).execute().use { response ->
            val text = response.body.string()
            if (!response.isSuccessful) throw IOException("Algolia HTTP ${response.code}: $text")
            return Json.parseToJsonElement(text).jsonObject
        }
    }

    companion object {
        internal val http = OkHttpClient()

        /** The most recently made client (its keys are used by Insights). */
        @Volatile
        var latest: ClientSearch? = null
            private set
    }
}

class Index(val client: ClientSearch, val indexName: IndexName) {
    fun search(query: Query): ResponseSearch =
        ResponseSearch(client.post("1/indexes/${indexName.raw}/query", query.toJson()))
}
