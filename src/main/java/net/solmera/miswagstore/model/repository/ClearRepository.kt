/*
 * Wraps ClearAPIInterface endpoints in suspend functions, each handing its API call as a lambda to
 * the inherited call along with the expected response type. All but getMockPreset take the target
 * url from the caller, and authInterface is only forwarded to BaseRepository.
 */
package net.solmera.miswagstore.model.repository

import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.InfoResponse
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.preset.PresetMetaResponse
import net.solmera.miswagstore.model.data_models.responses.product.ProductRequestInfo
import net.solmera.miswagstore.model.network.AuthAPIInterface
import net.solmera.miswagstore.model.network.ClearAPIInterface

class ClearRepository(
    private val api: ClearAPIInterface,
    authInterface: AuthAPIInterface
) : BaseRepository(authInterface) {
    suspend fun postRequest(
        url: String, map: Map<String, Any?>
    ) = call<InfoResponse<ProductRequestInfo>> { api.postRequest(url, map) }

    /**
     * The response type is Any, so callers must cast or inspect the result themselves.
     */
    suspend fun getRequest(url: String) = call<Any> { api.getRequest(url) }

    suspend fun getInfinityPreset(url: String, map: Map<String, Any>) =
        call<PagingInfoResponse<PresetMetaResponse>> {
            api.getInfinityPreset(
                url,
                map
            )
        }

    // The id is not sent; the mock endpoint only receives the query map.
    suspend fun getMockPreset(
        id: String,
        map: MutableMap<String, Any?> = mutableMapOf()
    ) = call<PagingInfoResponse<PresetMetaResponse>> {
        // Without a map argument, each call gets its own new empty map.
        api.mock(map)
    }
}
