/*
 * Holds the data for a categories screen as two LiveData streams: the top-level category list and
 * a preset page for the category named by alias. Each getter marks its stream as loading, fetches
 * from the repository on the IO dispatcher and posts the result back. Set alias before calling
 * getCategoryL1Preset, because the request reads it when the coroutine runs.
 */
package net.solmera.miswagstore.ui.fragments.categories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.CategoriesResponse
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.preset.PresetMetaResponse
import net.solmera.miswagstore.model.repository.MainRepository
import net.solmera.miswagstore.ui.base.BaseViewModel
import net.solmera.miswagstore.utilities.loading
import net.solmera.miswagstore.utilities.prepareBlocksForRendering

class CategoriesViewModel(private val repository: MainRepository) : BaseViewModel() {

    /**
     * Identifies the category whose preset is requested; it is empty until the caller assigns it.
     */
    var alias = ""

    private val _categories = MutableLiveData<Results<CategoriesResponse>>()
    val categories: LiveData<Results<CategoriesResponse>> = _categories

    fun getCategoriesL1(refresh: Boolean = false) {
        // Fetches only while the stream holds no value, so repeated calls reuse the first result;
        // refresh forces a new request.
        if ((_categories.value !is Results.Loading && _categories.value == null) || refresh) {
            _categories.loading()
            viewModelScope.launch(Dispatchers.IO) {
                // postValue is used because this runs off the main thread, where setValue is not
                // allowed.
                _categories.postValue(repository.getCategoriesL1())
            }
        }
    }

    private val _category = MutableLiveData<Results<PagingInfoResponse<PresetMetaResponse>>>()
    val category: LiveData<Results<PagingInfoResponse<PresetMetaResponse>>> = _category

    fun getCategoryL1Preset(refresh: Boolean = false) {
        if ((_category.value !is Results.Loading && _category.value == null) || refresh) {
            _category.loading()
            viewModelScope.launch(Dispatchers.IO) {
                val results = repository.getCategoryL1Preset(alias, mutableMapOf())
                // Only a successful page is reshaped; failures are posted unchanged.
                if (results is Results.Success) {
                    val pi = results.data
                    // The list's contents are replaced in place, so observers receive the same
                    // page object holding the prepared blocks.
                    val blocks = pi.content.prepareBlocksForRendering(true)
                    pi.content?.clear()
                    pi.content?.addAll(blocks)
                }
                _category.postValue(results)
            }
        }
    }

}
