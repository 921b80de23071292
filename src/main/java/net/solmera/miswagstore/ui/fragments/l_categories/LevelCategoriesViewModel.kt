/*
 * Loads the categories for one level and exposes them as LiveData of Results. The caller sets
 * action first. getCategories then marks the state as loading and, on the IO dispatcher, calls the
 * repository method that matches the action's target, posting what it returns.
 */
package net.solmera.miswagstore.ui.fragments.l_categories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.CategoriesResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.repository.MainRepository
import net.solmera.miswagstore.ui.base.BaseViewModel
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.utilities.loading

class LevelCategoriesViewModel(private val repository: MainRepository) : BaseViewModel() {

    var action: Action? = null

    private val _categories = MutableLiveData<Results<CategoriesResponse>>()
    val categories: LiveData<Results<CategoriesResponse>> = _categories

    fun getCategories() {
        // The load only runs while categories holds no value, so calls after the first one do
        // nothing.
        if (categories.value == null && categories.value !is Results.Loading) {
            _categories.loading()

            viewModelScope.launch(Dispatchers.IO) {
                // The L2 and L3 calls take this id, which is the empty string when the action or
                // its id is null. The L1 call takes no id.
                val actionId = action?.actionId ?: ""
                val results = when (action?.target) {
                    ActionType.L1_ITEMS.target -> repository.getCategoriesL1()
                    ActionType.L2_ITEMS.target -> repository.getCategoriesL2(actionId)
                    ActionType.L3_ITEMS.target -> repository.getCategoriesL3(actionId)
                    else -> null
                }

                // postValue is used because this runs off the main thread.
                results?.let { _categories.postValue(it) }
            }
        }
    }

}
