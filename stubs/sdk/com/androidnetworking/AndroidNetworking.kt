// Stand-in for Fast Android Networking: form POST requests over OkHttp whose JSON answers (or
// errors) are delivered on the main thread; cancelAll drops the requests still running.
package com.androidnetworking

import com.androidnetworking.common.ANRequest
import okhttp3.OkHttpClient

object AndroidNetworking {
    internal val client = OkHttpClient()

    @JvmStatic
    fun post(url: String) = ANRequest.PostRequestBuilder(url)

    @JvmStatic
    fun cancelAll() = client.dispatcher.cancelAll()
}
