/*
 * Requests paged preset blocks for presetAlias on the IO dispatcher through
 * requestInfoPagingBlocks, exposes the backing LiveData as blocks and keeps the paging cursor in
 * lastCursor between calls.
 */
package net.solmera.miswagstore.ui.fragments.extra

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.preset.PresetMetaResponse
import net.solmera.miswagstore.model.repository.MainRepository
import net.solmera.miswagstore.ui.base.BaseViewModel
import net.solmera.miswagstore.utilities.requestInfoPagingBlocks

class ExtraViewModel(private val repository: MainRepository) : BaseViewModel() {
    // Cursor of the last loaded page, updated by the paging request
    private var lastCursor: String? = null

    /**
     * Only getPreset's coroutine touches this, through requestInfoPagingBlocks; observers see the
     * read-only blocks.
     */
    private val _blocks = MutableLiveData<Results<PagingInfoResponse<PresetMetaResponse>>>()
    val blocks : LiveData<Results<PagingInfoResponse<PresetMetaResponse>>>
        get() = _blocks

    /**
     * Read inside the repository lambda, so set it before calling getPreset.
     */
    var presetAlias: String = ""

    fun getPreset(refresh: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            // One map instance goes to both the lambda and the helper, so entries the helper adds
            // reach repository.getPreset.
            val map = mutableMapOf<String, Any>()
            _blocks.requestInfoPagingBlocks(
                { repository.getPreset(presetAlias, map) },
                map,
                refresh,
                lastCursor,
                updateLastCursor = { lastCursor = it }
            )
        }
    }

}
