/*
 * Keeps the current paging stream and search query, so they outlast the fragment's view. getBrands
 * returns the stored LiveData unless a refresh is requested or none exists yet. In that case it
 * builds a new stream for merchants or brands from searchQuery, caches it in viewModelScope and
 * stores it.
 */
package net.solmera.miswagstore.ui.fragments.all_brands

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import net.solmera.miswagstore.model.data_models.responses.brands.BrandContent
import net.solmera.miswagstore.model.repository.BrandMerchantRepository
import net.solmera.miswagstore.ui.base.BaseViewModel

class AllBrandsViewModel(private val repository: BrandMerchantRepository) : BaseViewModel() {
    private var brands: LiveData<PagingData<BrandContent>>? = null
    var searchQuery = ""
    var isMerchant = false

    fun getBrands(refresh: Boolean = false): LiveData<PagingData<BrandContent>> {
        val current = brands
        // Returning the same stream avoids reloading pages when the fragment view is recreated.
        if (current != null && !refresh) return current
        val data = if (isMerchant) {
            // cachedIn keeps the loaded pages in viewModelScope, so a new observer reuses them.
            repository.getMerchants(searchQuery).cachedIn(viewModelScope)
        } else {
            repository.getBrands(searchQuery).cachedIn(viewModelScope)
        }
        brands = data
        return data
    }
}
