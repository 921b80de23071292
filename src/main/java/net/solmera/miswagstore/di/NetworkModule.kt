/*
 * Builds the Retrofit clients for the backend services, which share one OkHttp client and one Gson
 * converter. Every request first passes through the interceptor, which reads the current session
 * and language and adds client, device, experiment and auth headers. Each provide function sets
 * its own base URL under apiHost on the shared Retrofit builder and then builds a new client, so
 * the base URL set by one call does not carry into the next.
 */
package net.solmera.miswagstore.di

import com.google.gson.GsonBuilder

import net.solmera.miswagstore.BuildConfig
import net.solmera.miswagstore.model.network.AuthAPIInterface
import net.solmera.miswagstore.model.network.BlockDeserializer
import net.solmera.miswagstore.model.network.ClearAPIInterface
import net.solmera.miswagstore.model.network.MainAPIInterface
import net.solmera.miswagstore.model.network.TransactionAPIInterface
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.utilities.UserUtils

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {

    /**
     * SessionManager values are read on every request rather than once, so a new token or language
     * applies from the next call on.
     */
    private val interceptor = Interceptor { chain: Interceptor.Chain ->
        val requestBuilder: Request.Builder = chain.request().newBuilder()

        val abExp: String = SessionManager.getAbExperimentJson()
        val deviceId: String = SessionManager.signedDeviceId
        val token: String? = SessionManager.token
        val isNotificationEnabled = SessionManager.notificationGranted ?: false
        val url = chain.request().url.toUrl().toString()


        requestBuilder.addHeader("Client-Id", 2.toString())
        requestBuilder.addHeader("Bundle-Build", "110")
        requestBuilder.addHeader("Bundle-Version", "4.2.22")
        requestBuilder.addHeader("Accept-Language", UserUtils.selectedLanguageCode)
        requestBuilder.addHeader("Notification-Granted", isNotificationEnabled.toString())

        // The header is skipped both when the experiment JSON is the literal text "null" and when
        // it is empty.
        if (abExp != "null") {
            if (abExp.isNotEmpty()) {
                requestBuilder.addHeader("X-Experiments", abExp)
            }

        }
        // The match ignores case, so any URL containing v1/public/check in any casing is sent
        // without Device-Id.
        if (!url.contains("v1/public/check", true)) {
            requestBuilder.addHeader("Device-Id", deviceId)
        }


        // A null or empty token sends no Authorization header at all, rather than an empty Bearer
        // value.
        if (!token.isNullOrEmpty()) {
            requestBuilder.addHeader("Authorization", "Bearer $token")
        }

        chain.proceed(requestBuilder.build())


    }

    private val okHttpClient: OkHttpClient = OkHttpClient.Builder().addInterceptor(interceptor).build()
    /**
     * The adapter is registered on Any's type hierarchy, so BlockDeserializer is offered every
     * class type this Gson handles, not only blocks.
     */
    private val blocksDeserializer = GsonBuilder()
        .registerTypeHierarchyAdapter(Any::class.java, BlockDeserializer())
        .create()

    private val builder: Retrofit.Builder = Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create(blocksDeserializer))
        .client(okHttpClient)

    /**
     * Scheme and host of the three services: the system property "api.host" where a run points
     * the app at a server on this machine, else the build's setting (today's host).
     */
    private val apiHost: String get() = System.getProperty("api.host") ?: BuildConfig.API_HOST

    fun provideMainApiService(): MainAPIInterface =
        builder.baseUrl("${apiHost}content/").build().create(MainAPIInterface::class.java)


    fun provideTransactionApiService(): TransactionAPIInterface =
        builder.baseUrl("${apiHost}transactional/").build().create(TransactionAPIInterface::class.java)

    fun provideAuthApiService(): AuthAPIInterface =
        builder.baseUrl("${apiHost}auth/").build().create(AuthAPIInterface::class.java)

    /**
     * Endpoints of this service resolve against apiHost itself, with no service path added.
     */
    fun provideClearApiService(): ClearAPIInterface =
        builder.baseUrl(apiHost).build().create(ClearAPIInterface::class.java)
}
