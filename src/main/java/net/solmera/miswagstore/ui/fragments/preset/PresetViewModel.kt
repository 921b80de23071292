/*
 * Loads the block layout for a category or preset screen and publishes paged results through
 * blocks. getPreset logs a visit event, then on the IO dispatcher passes getPresetResult, a shared
 * query map and the paging cursor to requestInfoPagingBlocks. After a successful page, the fetch
 * address of an infinity-scroll block is stored and the cursor is reset. The next getPreset call
 * then loads from that address through clearRepository instead of the action route. Set action
 * before calling getPreset, because it picks the route and the analytics ids; refresh=true drops
 * the stored address and starts again from the action route.
 */
package net.solmera.miswagstore.ui.fragments.preset

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductProperties
import net.solmera.miswagstore.model.data_models.responses.preset.PresetMetaResponse
import net.solmera.miswagstore.model.repository.ClearRepository
import net.solmera.miswagstore.model.repository.MainRepository
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.ui.base.BaseViewModel
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.utilities.requestInfoPagingBlocks

class PresetViewModel(
    private val repository: MainRepository,
    private val clearRepository: ClearRepository
) : BaseViewModel() {

    /**
     * Once this is set from an infinity-scroll block, each later fetch goes through
     * clearRepository until a refresh clears it.
     */
    private var infinityScrollFetchUrl: String? = null
    /**
     * Paging cursor that requestInfoPagingBlocks updates through its callback; it is set back to
     * null when an infinity-scroll address is found, so that feed starts from its first page.
     */
    var lastCursor: String? = null
    var action: Action? = null

    private val _blocks = MutableLiveData<Results<PagingInfoResponse<PresetMetaResponse>>>()
    val blocks: LiveData<Results<PagingInfoResponse<PresetMetaResponse>>> = _blocks

    fun getPreset(refresh: Boolean = false) {

        // Because this is cleared first, a refresh also reports changeFetchUrl as false.
        if (refresh) infinityScrollFetchUrl = null

        // This is computed before the launch, so it reflects the state at call time, not after
        // this page switches address.
        val changeFetchUrl = !infinityScrollFetchUrl.isNullOrEmpty()

        Analytics.intercomEvent(
            "CategoryVisit", mutableMapOf(
                "id" to (action?.actionId ?: ""),
                "target" to (action?.target ?: "")
            )
        )

        viewModelScope.launch(Dispatchers.IO) {

            val map = mutableMapOf<String, Any>()
            // The same map instance goes to the fetch lambda and to requestInfoPagingBlocks, so
            // any entries put into it there reach the repository call.
            requestInfoPagingBlocks(
                _blocks,
                { getPresetResult(map) },
                map,
                refresh,
                lastCursor,
                changeFetchUrl,
                { lastCursor = it }
            )?.let {
                if (it is Results.Success) {
                    // If several infinity-scroll blocks appear, the last one with
                    // GridProductProperties sets the address.
                    it.data.content?.forEach { block ->
                        if (block.type == BlocksEnum.INFINITY_SCROLL.type) {
                            (block.properties as? GridProductProperties)?.let { prop ->

                                infinityScrollFetchUrl = prop.fetchFrom
                                lastCursor = null
                            }
                        }
                    }
                }
            }

        }
    }

    private suspend fun getPresetResult(map: Map<String, Any>): Results<PagingInfoResponse<PresetMetaResponse>> {
        // The property is copied into a local so the null check below can smart-cast, since the
        // property is a mutable var.
        val fetchUrl = infinityScrollFetchUrl
        return when {
            fetchUrl != null -> {
                clearRepository.getInfinityPreset(fetchUrl, map)
            }

            else -> {
                // A null action or an unrecognized target falls through to the else branch, which
                // loads a plain preset; a null actionId is sent as an empty string.
                when (action?.target) {

                    ActionType.L1.target -> repository.getCategoryL1Preset(
                        action?.actionId ?: "",
                        map
                    )
                    ActionType.L2.target -> repository.getCategoryL2Preset(
                        action?.actionId ?: "",
                        map
                    )
                    ActionType.L3.target -> repository.getCategoryL3Preset(
                        action?.actionId ?: "",
                        map
                    )
                    ActionType.L4.target -> repository.getCategoryL4Preset(
                        action?.actionId ?: "",
                        map
                    )

                    ActionType.PRESET.target -> repository.getPreset(action?.actionId ?: "", map)
                    ActionType.EXPLORE.target -> repository.getCategoryExplorePreset(map)

                    ActionType.DYNAMIC_PRESET.target -> {
                        repository.getDynamicPreset(action?.actionId ?: "", map)
                    }

                    else -> repository.getPreset(action?.actionId ?: "", map)
                }
            }
        }

    }


}
