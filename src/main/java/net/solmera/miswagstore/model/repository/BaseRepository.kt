/*
 * Wraps Retrofit calls into Results values and Paging 3 streams. Before each plain call and each
 * page load, the code makes sure a session token exists: when SessionManager holds none, it
 * fetches an anonymous token and stores it. The request then runs through internalCall, which
 * turns non-2xx responses, empty bodies and thrown exceptions into Results.Error with a
 * RequestState. Failures go to Analytics with endpoint, status, headers and form parameters, with
 * credentials stripped; unexpected exceptions go to Sentry. Paging uses a shared mutable map to
 * pass limit, cursor and an optional preloaded first page between the caller and
 * SharedPagingSource.
 */
package net.solmera.miswagstore.model.repository

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.liveData

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import io.sentry.Sentry
import io.sentry.android.core.SentryLogcatAdapter

import kotlin.coroutines.cancellation.CancellationException

import java.net.ConnectException
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.ErrorMessage
import net.solmera.miswagstore.model.data_models.responses.PagingResponse
import net.solmera.miswagstore.model.network.AuthAPIInterface
import net.solmera.miswagstore.model.paging.ResponseException
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.utilities.Constants.PAGE_LIMIT
import net.solmera.miswagstore.utilities.RequestState

import okhttp3.Request
import okhttp3.logging.internal.isProbablyUtf8

import okio.Buffer

import retrofit2.Response

open class BaseRepository(private val authInterface: AuthAPIInterface) {
    /**
     * A new SharedPagingSource is created on every refresh, but all of them share the same map, so
     * a cursor or firstPage entry written by one source is seen by the next. The lambda ignores
     * the map handed to it, so limit and cursor reach the request only if call itself reads that
     * same map.
     */
    fun <T : Any> pagingCall(map: MutableMap<String, Any>, call: suspend () -> Response<PagingResponse<T>>): LiveData<PagingData<T>> {
        return Pager(config = PagingConfig(pageSize = PAGE_LIMIT, enablePlaceholders = false, initialLoadSize = PAGE_LIMIT), pagingSourceFactory = {
            SharedPagingSource({ call() }, map)
        }).liveData
    }

    /**
     * When no token can be obtained, the token failure is returned and the request is never sent.
     */
    suspend fun <T> call(request: suspend () -> Response<T>): Results<T> {
        return checkValidToken() ?: internalCall(request)
    }

    private suspend fun checkValidToken(): Results.Error? {
        //If user is already authorized
        if (!SessionManager.token.isNullOrEmpty()) return null

        //Fetch an anonymous token; if that fails, return the error
        val response = internalCall { authInterface.getAnonymousToken() }
        if (response is Results.Success) {
            SessionManager.setToken(response.data.token, true)
        }
        if (response is Results.Error) {
            return Results.Error(response.error)
        }
        return null
    }

    private suspend fun <T> internalCall(request: suspend () -> Response<T>): Results<T> {
        return try {
            val response = request()
            // A 2xx response with a null body, such as 204, falls through to handleError like a
            // failed response.
            if (response.isSuccessful) {
                response.body()?.let {
                    return Results.Success(it)
                }
            }
            handleError(response)
        } catch (e: Exception) {
            // Cancellation must propagate so the coroutine stops; catching it here would turn a
            // cancelled load into a SOMETHING_WRONG error.
            if (e is CancellationException) throw e
            return handleExceptions(e)
        }
    }

    private suspend fun <T> internalPagingCall(request: suspend (Map<String, Any>) -> Response<T>, map: Map<String, Any>): Results<T> {
        // The token check runs before every page, so a session cleared in the middle of a list
        // gets an anonymous token before the next page is requested.
        return checkValidToken() ?: internalCall { request(map) }
    }

    private fun <T> handleExceptions(e: Exception): Results<T> {
        // Every branch passes a null body to error, so the caller always gets the generic message;
        // only the RequestState tells a missing connection apart from other failures.
        if (e is UnknownHostException || e is ConnectException) { //No internet Error
            return error(null, RequestState.NO_INTERNET)
        } else if (e is JsonSyntaxException) { //Deserialize Error
            val errorMap: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
                val exepMessage = e.message ?: ""
                val stackTrace = e.stackTraceToString()
                if (exepMessage.isNotEmpty()) this["message"] = exepMessage
                if (stackTrace.isNotEmpty()) this["stackTrace"] = stackTrace
            }
            // Malformed JSON is reported to Analytics rather than Sentry, with the message and
            // stack trace added only when they are non-empty.
            Analytics.trackEvent("Deserialize Fail", eventMap = errorMap)
            return error(null, RequestState.SOMETHING_WRONG)
        } else {
            Sentry.captureException(e)
            return error(null, RequestState.SOMETHING_WRONG)
        }
    }

    private fun <T> handleError(response: Response<T>): Results<T> {
        val state = getState(response.code())

        val urlRequest = response.raw().request
        val errorMap = mutableMapOf<String, Any>().apply {
            this["endpoint"] = urlRequest.url.toUrl().toString()
            this["code"] = response.code()
            this["method"] = urlRequest.method
            // An error body can be read only once, so its text is kept in the map and reused for
            // the returned error at the end.
            this["response"] = response.errorBody()?.string() ?: ""
            getHeaders(urlRequest)?.let { this["headers"] = it }
            getParams(urlRequest)?.let { this["params"] = it }
        }
        Analytics.trackEvent("Request Fail", eventMap = errorMap)

        //Clear session in some cases
        val urlPath = urlRequest.url.toUrl().toString()
        // Only a 401 on one of the listed endpoints clears the session; a 401 on any other URL is
        // returned without touching it.
        if (state == RequestState.NOT_AUTHORIZED && isMainRequest(urlPath)) {
            SessionManager.clear()
        }
        return error(errorMap["response"] as String, state)
    }

    private fun isMainRequest(url: String): Boolean {
        // Matches substrings of the full URL, ignoring case, so any URL containing categories
        // anywhere in its path or query counts.
        return url.contains("v1/home", true) ||
                url.contains("v1/setting", true) ||
                url.contains("v2/configuration", true) ||
                url.contains("v1/cart", true) ||
                url.contains("v2/more", true) ||
                url.contains("v1/explore", true) ||
                url.contains("v1/login/verify_user", true) ||
                url.contains("v2/items", true) ||
                url.contains("v1/presets", true) ||
                url.contains("categories", true)
    }

    private fun getState(code: Int): RequestState {
        return when {
            // Both ranges are inclusive: 300 maps to SUCCESS and 503 to SERVER_ERROR, while codes
            // such as 504 or 422 fall to SOMETHING_WRONG.
            code in 200..300 -> RequestState.SUCCESS
            code == 400 -> RequestState.BAD_REQUEST
            code == 401 -> RequestState.NOT_AUTHORIZED
            code == 403 -> RequestState.NOT_ALLOWED
            code == 404 -> RequestState.NOT_FOUND
            code == 409 -> RequestState.CONFLICT
            code in 500..503 -> RequestState.SERVER_ERROR
            else -> RequestState.SOMETHING_WRONG
        }
    }

    private fun <T> error(errorJson: String?, requestState: RequestState? = null): Results<T> {
        // A non-null body is parsed into ErrorMessage with Gson. If parsing throws, the exception
        // goes to Sentry and the generic message is used instead; the given state is kept either
        // way.
        return errorJson?.let {
            try {
                SentryLogcatAdapter.e("SOLMERA_TAG", " Network Error: ${errorJson}")
                val error = Gson().fromJson(errorJson, ErrorMessage::class.java)
                Results.Error(error, requestState)
            } catch (e: Exception) {
                SentryLogcatAdapter.e("SOLMERA_TAG", " Network Exception: ${e.message}")

                Sentry.captureException(e)
                e.printStackTrace()
                Results.Error(ErrorMessage("Something went wrong"), requestState)
            }
        }
            ?: kotlin.run {
                SentryLogcatAdapter.e("SOLMERA_TAG", " Network Error: No error body found")
                Results.Error(ErrorMessage("Something went wrong"), requestState)
            }
    }

    private fun getHeaders(request: Request): String? {
        val headers = mutableMapOf<String, String>()
        request.headers.forEach {
            // Authorization is dropped, ignoring case, so the token never reaches Analytics; when
            // a header name repeats, only its last value is kept.
            if (!it.first.equals("Authorization", true)) {
                headers[it.first] = it.second
            }
        }
        return if (headers.isNotEmpty()) Gson().toJson(headers) else null
    }

    private fun getParams(request: Request): String? {
        //request to string

        val params = mutableMapOf<String, String>()
        val buffer = Buffer()
        request.body?.writeTo(buffer)
        // Uses the charset of the content type, falling back to UTF-8 when there is no body, no
        // content type or no charset.
        val charset: Charset = request.body?.contentType().let {
            it?.charset(StandardCharsets.UTF_8)
        } ?: StandardCharsets.UTF_8

        // Binary bodies are skipped. Text is split as form data, so phone=123&cust_pass=x gives
        // {"phone":"123"}. Values are not URL-decoded, and a segment without = becomes both the
        // key and the value.
        if (buffer.isProbablyUtf8()) {
            buffer.readString(charset).split("&").forEach {
                val key = it.substringBefore("=")
                val value = it.substringAfter("=")
                if (!key.equals("password", true) && !key.equals("cust_pass", true)) {
                    params[key] = value
                }
            }
        }
        return if (params.isNotEmpty()) Gson().toJson(params) else null
    }

    /**
     * Each load handles one key: a null key means the first page, and any other key is sent as the
     * cursor. The limit and cursor are written into the shared map before each request.
     */
    inner class SharedPagingSource<T : Any>(private val request: suspend (Map<String, Any>) -> Response<PagingResponse<T>>, private val map: MutableMap<String, Any>) : PagingSource<String, T>() {
        /**
         * Returning null makes every refresh start again from the first page with a null key.
         */
        override fun getRefreshKey(state: PagingState<String, T>): String? {
            return null
        }

        override suspend fun load(params: LoadParams<String>): LoadResult<String, T> {
            // This default is returned only when the network result is neither Success nor Error.
            var page: LoadResult<String, T> = LoadResult.Error(ResponseException(Results.None))
            val cursor: String? = params.key
            // The limit follows loadSize, which is always PAGE_LIMIT because initialLoadSize equals
            // pageSize.
            map["limit"] = params.loadSize
            if (!cursor.isNullOrEmpty()) {
                map["cursor"] = cursor
            } else {
                // With no key and a preloaded list under firstPage, that list is served as the
                // first page without a request. Its next key is a String cursor from the map, and
                // an empty cursor means there are no further pages.
                if (map["firstPage"] is List<*>) {
                    val response = map["firstPage"] as List<T>
                    var nextKey: String? = if (map["cursor"] is String) map["cursor"] as String else null
                    if (nextKey == cursor) nextKey = null
                    if (nextKey.isNullOrEmpty()) nextKey = null
                    page = LoadResult.Page(response, null, nextKey)
                    return page
                }
                // A first-page request must not carry a cursor left over from earlier loads.
                map.remove("cursor")
            }
            // firstPage is removed once any load reaches the network, so later refreshes fetch the
            // first page from the server; a refresh before the first append still reuses the
            // preloaded list.
            map.remove("firstPage")

            val networkResult = internalPagingCall(request, map)
            if (networkResult is Results.Success) {
                val data = networkResult.data
                val products: List<T> = data.content ?: emptyList()
                var nextKey: String? = data.pagination?.cursor
                // A server that returns the cursor that was requested ends the list. For example,
                // requesting abc and getting abc back sets nextKey to null, so the same page is
                // not loaded again.
                if (nextKey == cursor) nextKey = null
                // The cursor that fetched this page becomes its previous key; the first page
                // fetched from the network has none.
                page = LoadResult.Page(products, cursor, nextKey)
            }
            if (networkResult is Results.Error) {
                // The failed Results travels inside the exception, keeping its RequestState and
                // error message with the load error.
                page = LoadResult.Error(ResponseException(networkResult))
            }
            return page
        }
    }
}
