/*
 * Generic Retrofit endpoints whose path comes in at runtime, used to follow URLs for paged preset
 * lists, plain GETs and form POSTs. Each url is inserted with encoded = true, so slashes and query
 * characters in it pass through unescaped.
 */
package net.solmera.miswagstore.model.network

import net.solmera.miswagstore.model.data_models.responses.InfoResponse
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.preset.PresetMetaResponse
import net.solmera.miswagstore.model.data_models.responses.product.ProductRequestInfo
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface ClearAPIInterface {
    /**
     * Each filter entry is added to the inserted url as a query parameter, and the default empty
     * map adds none.
     */
    @GET("{url}")
    suspend fun getInfinityPreset(@Path("url", encoded = true) url: String?, @QueryMap filters: Map<String, @JvmSuppressWildcards Any> = mutableMapOf()):
            Response<PagingInfoResponse<PresetMetaResponse>>

    @GET("{url}")
    suspend fun getRequest(@Path("url", encoded = true) url: String?): Response<Any>

    /**
     * An absolute URL in the annotation replaces the client's base URL for this call only.
     */
    @GET("https://mocki.io/v1/540a41a6-91a1-4f9f-827a-92b309f5a6d5")
    suspend fun mock(@QueryMap query:Map<String, @JvmSuppressWildcards Any?> = mutableMapOf()): Response<PagingInfoResponse<PresetMetaResponse>>

    /**
     * The path comes from url and the fields are sent as a form body, and the reply is parsed as
     * ProductRequestInfo.
     */
    @FormUrlEncoded
    @POST("{url}")
    suspend fun postRequest(
        @Path("url", encoded = true) url: String?,
        @FieldMap
        fields: Map<String, @JvmSuppressWildcards Any?>
    ):Response<InfoResponse<ProductRequestInfo>>
}
