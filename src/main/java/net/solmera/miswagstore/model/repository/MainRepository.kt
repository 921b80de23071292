/*
 * Exposes the store's remote endpoints as suspend functions that return Results-wrapped responses
 * for home, product, preset, category, settings, deeplink, event and variation data. Each method
 * builds a lambda around one MainAPIInterface request and hands it to the inherited call, so the
 * Results value comes from BaseRepository's handling of that lambda. The only shared state is the
 * injected mainAPI, and no method depends on another having run first.
 */
package net.solmera.miswagstore.model.repository

import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.dto.event.EventDTO
import net.solmera.miswagstore.model.data_models.responses.CategoriesResponse
import net.solmera.miswagstore.model.data_models.responses.InfoResponse
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.BlocksResponse
import net.solmera.miswagstore.model.data_models.responses.configuration.ConfigurationInfo
import net.solmera.miswagstore.model.data_models.responses.deeplink.ActionResponse
import net.solmera.miswagstore.model.data_models.responses.event.EventResolverResponse
import net.solmera.miswagstore.model.data_models.responses.home.HomeMetaResponse
import net.solmera.miswagstore.model.data_models.responses.main.SettingInfo
import net.solmera.miswagstore.model.data_models.responses.more.MoreInfo
import net.solmera.miswagstore.model.data_models.responses.preset.PresetMetaResponse
import net.solmera.miswagstore.model.data_models.responses.product.ProductInfo
import net.solmera.miswagstore.model.data_models.responses.product.VariationInfo
import net.solmera.miswagstore.model.network.AuthAPIInterface
import net.solmera.miswagstore.model.network.MainAPIInterface

/**
 * mainAPI is kept as a private property for the request lambdas, while authInterface is only
 * forwarded to BaseRepository and never stored in this class.
 */
class MainRepository(private val mainAPI : MainAPIInterface, authInterface: AuthAPIInterface) :
    BaseRepository(authInterface) {

    /**
     * The map is passed through unchanged as the request's parameters, so paging or filter values
     * must already be set by the caller.
     */
    suspend fun getHomeBlocks(map : Map<String,Any>): Results<PagingInfoResponse<HomeMetaResponse>> = call ({ mainAPI.home(map) })
    suspend fun configuration(): Results<InfoResponse<ConfigurationInfo>> = call ({ mainAPI.configuration() })
    suspend fun getRecommendationsBlocks(): Results<BlocksResponse> = call ({ mainAPI.recommendations() })
    /**
     * The default map expression is evaluated on every call, so each call that omits the map gets
     * its own new empty map, not a shared one.
     */
    suspend fun getProductBlocks(id : String, map : MutableMap<String, Any> = mutableMapOf()): Results<PagingInfoResponse<ProductInfo>> = call ({ mainAPI.product(id,map) })
    suspend fun getNoResultBocks(): Results<BlocksResponse> = call ({ mainAPI.noResult() })

    /**
     * getPreset and getDynamicPreset take the same arguments and return the same response type,
     * and differ only in which mainAPI endpoint they call.
     */
    suspend fun getPreset(alias : String, map : Map<String,Any>): Results<PagingInfoResponse<PresetMetaResponse>> = call ({ mainAPI.preset(alias,map) })
    suspend fun getDynamicPreset(alias : String, map : Map<String,Any>): Results<PagingInfoResponse<PresetMetaResponse>> = call ({ mainAPI.dynamicPreset(alias,map) })

    /**
     * The L1 to L4 preset methods keep the same signature, and each level maps to its own
     * endpoint; the explore variant takes no alias.
     */
    suspend fun getCategoryL1Preset(alias : String, map : Map<String,Any>): Results<PagingInfoResponse<PresetMetaResponse>> = call ({ mainAPI.categoriesL1Preset(alias,map) })
    suspend fun getCategoryL2Preset(alias : String, map : Map<String,Any>): Results<PagingInfoResponse<PresetMetaResponse>> = call ({ mainAPI.categoriesL2Preset(alias,map) })
    suspend fun getCategoryL3Preset(alias : String, map : Map<String,Any>): Results<PagingInfoResponse<PresetMetaResponse>> = call ({ mainAPI.categoriesL3Preset(alias,map) })
    suspend fun getCategoryL4Preset(alias : String, map : Map<String,Any>): Results<PagingInfoResponse<PresetMetaResponse>> = call ({ mainAPI.categoriesL4Preset(alias,map) })
    suspend fun getCategoryExplorePreset(map : Map<String,Any>): Results<PagingInfoResponse<PresetMetaResponse>> = call ({ mainAPI.categoriesExplorePreset(map) })

    /**
     * Only the L1 category lookup takes no alias, while L2 and L3 need the alias of the category
     * to list.
     */
    suspend fun getCategoriesL1(): Results<CategoriesResponse> = call ({ mainAPI.categoriesL1() })
    suspend fun getCategoriesL2(alias: String): Results<CategoriesResponse> = call ({ mainAPI.categoriesL2(alias) })
    suspend fun getCategoriesL3(alias: String): Results<CategoriesResponse> = call ({ mainAPI.categoriesL3(alias) })

    suspend fun getMore(): Results<InfoResponse<MoreInfo>> = call ({ mainAPI.more() })
    suspend fun getSetting(): Results<InfoResponse<SettingInfo>> = call ({ mainAPI.setting() })

    /**
     * The URL is handed to the endpoint as is, and the returned ActionResponse describes what the
     * deeplink resolves to.
     */
    suspend fun getDeeplinkAction(url: String): Results<InfoResponse<ActionResponse>> = call ({ mainAPI.deeplinkAction(url) })
    /**
     * The whole EventDTO is passed to resolveEvent, so any field the server needs must be filled
     * in before this call.
     */
    suspend fun getActionEvent(eventDTO: EventDTO): Results<InfoResponse<EventResolverResponse>> = call ({ mainAPI.resolveEvent(eventDTO) })


    /**
     * Like the product and preset lookups, this combines an alias with a parameter map, and the
     * result comes back as an InfoResponse of VariationInfo.
     */
    suspend fun getVariations(alias : String , map: Map<String,Any>): Results<InfoResponse<VariationInfo>> = call({ mainAPI.getVariations(alias,map) })

}
