/*
 * Declares the Retrofit service for the store's read-side endpoints: configuration and settings,
 * home, explore, presets, the four category levels, facets, brands, merchants, collections,
 * products, notifications and deep-link or event resolution. Each suspend method sends one HTTP
 * request and returns Retrofit's Response, so callers check the status and body themselves. The
 * bodies arrive in shared generic envelopes (InfoResponse, PagingResponse, PagingInfoResponse and
 * others) typed per endpoint. The methods share no state and need no call order. A Retrofit
 * instance has to build the implementation before any call is made.
 */
package net.solmera.miswagstore.model.network

import net.solmera.miswagstore.model.data_models.dto.event.EventDTO
import net.solmera.miswagstore.model.data_models.responses.CategoriesResponse
import net.solmera.miswagstore.model.data_models.responses.ContentResponse
import net.solmera.miswagstore.model.data_models.responses.InfoContentResponse
import net.solmera.miswagstore.model.data_models.responses.InfoResponse
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.PagingResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.BlocksResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductContent
import net.solmera.miswagstore.model.data_models.responses.brands.BrandContent
import net.solmera.miswagstore.model.data_models.responses.brands.BrandPagingResponse
import net.solmera.miswagstore.model.data_models.responses.brands.L3Facets
import net.solmera.miswagstore.model.data_models.responses.brands.L3FacetsContent
import net.solmera.miswagstore.model.data_models.responses.brands.L3FacetsInfo
import net.solmera.miswagstore.model.data_models.responses.configuration.ConfigurationInfo
import net.solmera.miswagstore.model.data_models.responses.deeplink.ActionResponse
import net.solmera.miswagstore.model.data_models.responses.event.EventResolverResponse
import net.solmera.miswagstore.model.data_models.responses.home.HomeMetaResponse
import net.solmera.miswagstore.model.data_models.responses.main.SettingInfo
import net.solmera.miswagstore.model.data_models.responses.more.MoreInfo
import net.solmera.miswagstore.model.data_models.responses.notification.Notification
import net.solmera.miswagstore.model.data_models.responses.preset.PresetMetaResponse
import net.solmera.miswagstore.model.data_models.responses.product.ProductInfo
import net.solmera.miswagstore.model.data_models.responses.product.VariationInfo
import net.solmera.miswagstore.utilities.Constants.PAGE_LIMIT
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Kotlin's Map is declared with an out value type, so without this annotation Map<String, Any>
 * reaches the JVM as Map<String, ? extends Object>; Retrofit rejects parameter types that contain
 * wildcards, so the query maps and bodies below would fail when the service is created.
 */
@JvmSuppressWildcards
interface MainAPIInterface {
    @GET("v2/configuration")
    suspend fun configuration(): Response<InfoResponse<ConfigurationInfo>>

    @GET("v1/setting")
    suspend fun setting(): Response<InfoResponse<SettingInfo>>

    /**
     * With the default empty map the request has no query string; otherwise each entry is appended
     * as key=value, with the value's toString() URL-encoded by Retrofit.
     */
    @GET("v1/home")
    suspend fun home(
        @QueryMap queryMap: Map<String, Any> = mutableMapOf()
    ): Response<PagingInfoResponse<HomeMetaResponse>>

    /**
     * noResult and recommendations send the same parameterless GET to the same path, so they
     * return the same data and differ only in the name callers use.
     */
    @GET("v1/search-suggestion")
    suspend fun noResult(): Response<BlocksResponse>

    @GET("v1/search-suggestion")
    suspend fun recommendations(): Response<BlocksResponse>

    @GET("v1/explore")
    suspend fun categoriesExplorePreset(
        @QueryMap queryMap: Map<String, Any> = mutableMapOf()
    ): Response<PagingInfoResponse<PresetMetaResponse>>

    @GET("v1/l1_categories")
    suspend fun categoriesL1(): Response<CategoriesResponse>

    /**
     * Retrofit URL-encodes alias before putting it into the path, so a value containing "/" stays
     * a single path segment.
     */
    @GET("v1/l1_categories/{alias}")
    suspend fun categoriesL1Preset(
        @Path("alias") alias: String,
        @QueryMap queryMap: Map<String, Any> = mutableMapOf(),
    ): Response<PagingInfoResponse<PresetMetaResponse>>

    @GET("v1/l2_categories/{alias}")
    suspend fun categoriesL2(
        @Path("alias") alias: String
    ): Response<CategoriesResponse>

    @GET("v1/l2_categories/{alias}/preset")
    suspend fun categoriesL2Preset(
        @Path("alias") alias: String,
        @QueryMap queryMap: Map<String, Any> = mutableMapOf(),
    ): Response<PagingInfoResponse<PresetMetaResponse>>

    @GET("v1/l3_categories/{alias}")
    suspend fun categoriesL3(
        @Path("alias") alias: String
    ): Response<CategoriesResponse>

    @GET("v1/l3_categories/{alias}/preset")
    suspend fun categoriesL3Preset(
        @Path("alias") alias: String,
        @QueryMap queryMap: Map<String, Any> = mutableMapOf(),
    ): Response<PagingInfoResponse<PresetMetaResponse>>

    @GET("v1/l4_categories/{alias}/preset")
    suspend fun categoriesL4Preset(
        @Path("alias") alias: String,
        @QueryMap queryMap: Map<String, Any> = mutableMapOf(),
    ): Response<PagingInfoResponse<PresetMetaResponse>>

    /**
     * The url is sent as a form field in a POST body rather than in the query string, so Retrofit
     * form-encodes it and any characters in it survive the trip.
     */
    @FormUrlEncoded
    @POST("v1/url/resolve")
    suspend fun deeplinkAction(
        @Field("url") url: String
    ): Response<InfoResponse<ActionResponse>>

// Facets API
    @GET("v1/facets/{path}")
    suspend fun fullFacets(
        @Path("path") path: String,
        @QueryMap(encoded = true) queryMap: Map<String, Any> = mutableMapOf()
    ): Response<InfoContentResponse<L3FacetsInfo, L3FacetsContent>>

    /**
     * encoded = true makes Retrofit send keys and values exactly as given, so callers must
     * percent-encode them; this allows pre-built filter strings to pass through unchanged.
     */
    @GET("v1/facets")
    suspend fun l3Facets(
        @QueryMap(encoded = true) queryMap: Map<String, Any> = mutableMapOf()
    ): Response<ContentResponse<L3Facets>>

    /**
     * The whole relative URL comes from the caller; because encoded = true, slashes in itemPath
     * are kept, so a value such as "v1/brands/x/items" becomes several path segments. The query
     * map has no default and is also sent unencoded, so it must always be passed and already be
     * encoded.
     */
    @GET("{itemPath}")
    suspend fun brandMerchantProducts(
        @Path(value = "itemPath", encoded = true) itemPath: String,
        @QueryMap(encoded = true) queryMap: Map<String, Any>
    ): Response<PagingResponse<GridProductContent>>

    @GET("v1/brands")
    suspend fun brands(
        @QueryMap queryMap: Map<String, Any> = mutableMapOf()
    ): Response<PagingResponse<BrandContent>>

    @GET("v1/merchants")
    suspend fun merchants(
        @QueryMap queryMap: Map<String, Any> = mutableMapOf()
    ): Response<PagingResponse<BrandContent>>

    /**
     * When limit is left out it defaults to PAGE_LIMIT, so every call without an explicit limit
     * asks for the same page size; the same default is used by the single-merchant, single-brand,
     * item-list and static endpoints.
     */
    @GET("v1/collections/{alias}")
    suspend fun getSingleCollection(
        @Path("alias") alias: String,
        @Query("limit") limit: Int = PAGE_LIMIT
    ): Response<BrandPagingResponse>

    @GET("v2/merchants/{alias}")
    suspend fun singleMerchant(
        @Path("alias") alias: String,
        @Query("limit") limit: Int = PAGE_LIMIT
    ): Response<BrandPagingResponse>

    @GET("v2/brands/{alias}")
    suspend fun singleBrand(
        @Path("alias") alias: String,
        @Query("limit") limit: Int = PAGE_LIMIT
    ): Response<BrandPagingResponse>


    @GET("v1/items/{alias}/variations")
    suspend fun getVariations(
        @Path("alias") alias: String,
        @QueryMap queryMap: Map<String, Any> = mutableMapOf()
    ): Response<InfoResponse<VariationInfo>>


    @GET("v1/presets/{alias}")
    suspend fun preset(
        @Path("alias") alias: String,
        @QueryMap queryMap: Map<String, Any> = mutableMapOf()
    ): Response<PagingInfoResponse<PresetMetaResponse>>

    /**
     * Same response envelope as preset, so the same parsing code handles both the static and the
     * dynamic form of an alias.
     */
    @GET("v1/presets/{alias}/dynamic")
    suspend fun dynamicPreset(
        @Path("alias") alias: String,
        @QueryMap queryMap: Map<String, Any> = mutableMapOf()
    ): Response<PagingInfoResponse<PresetMetaResponse>>


    @GET("v1/notifications")
    suspend fun notification(
        @QueryMap queryMap: Map<String, Any> = mutableMapOf(),
    )
            : Response<PagingResponse<Notification>>

    /**
     * The item id goes into the path and is URL-encoded; extra options such as paging go in the
     * optional query map.
     */
    @GET("v2/items/{id}")
    suspend fun product(
        @Path("id") id: String,
        @QueryMap queryMap: Map<String, Any> = mutableMapOf()
    ): Response<PagingInfoResponse<ProductInfo>>

    /**
     * l1Items through l4Items differ only in the category level in the path and all decode into
     * BrandPagingResponse.
     */
    @GET("v1/l1_categories/{alias}/items")
    suspend fun l1Items(
        @Path("alias") alias: String,
        @Query("limit") limit: Int = PAGE_LIMIT
    ): Response<BrandPagingResponse>

    @GET("v1/l2_categories/{alias}/items")
    suspend fun l2Items(
        @Path("alias") alias: String,
        @Query("limit") limit: Int = PAGE_LIMIT
    ): Response<BrandPagingResponse>

    @GET("v1/l3_categories/{alias}/items")
    suspend fun l3Items(
        @Path("alias") alias: String,
        @Query("limit") limit: Int = PAGE_LIMIT
    ): Response<BrandPagingResponse>

    @GET("v1/l4_categories/{alias}/items")
    suspend fun l4Items(
        @Path("alias") alias: String,
        @Query("limit") limit: Int = PAGE_LIMIT
    ): Response<BrandPagingResponse>

    @GET("v2/more")
    suspend fun more(): Response<InfoResponse<MoreInfo>>

    @GET("v1/static/item-browse/{alias}")
    suspend fun itemBrowse(
        @Path("alias") alias: String,
    @Query("limit") limit: Int = PAGE_LIMIT
    ): Response<BrandPagingResponse>

    @GET("v1/static/{alias}")
    suspend fun staticItems(
        @Path("alias") alias: String,
        @Query("limit") limit: Int = PAGE_LIMIT
    ): Response<BrandPagingResponse>

    /**
     * The EventDTO is serialized into the JSON request body by the Retrofit converter factory, so
     * its property names define the wire format.
     */
    @POST("v1/event/resolve")
    suspend fun resolveEvent(
        @Body cartCount: EventDTO
    ): Response<InfoResponse<EventResolverResponse>>


}
