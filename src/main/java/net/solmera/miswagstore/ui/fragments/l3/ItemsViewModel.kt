/*
 * Holds the state of a product-list screen and loads its data from the repository. It fetches the
 * first page, the facet lists and the paged product stream. `actionType` and `alias` pick which
 * listing is loaded, so callers set them before calling any loader. `selectedSort`, `filterQuery`
 * and `selectedFacets` are read only when `getProducts` builds its query. Loaders run on the IO
 * dispatcher and publish with `postValue`, because `setValue` may only be called on the main
 * thread.
 */
package net.solmera.miswagstore.ui.fragments.l3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.ContentResponse
import net.solmera.miswagstore.model.data_models.responses.InfoContentResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductContent
import net.solmera.miswagstore.model.data_models.responses.brands.BrandFilter
import net.solmera.miswagstore.model.data_models.responses.brands.BrandPagingResponse
import net.solmera.miswagstore.model.data_models.responses.brands.L3Facets
import net.solmera.miswagstore.model.data_models.responses.brands.L3FacetsContent
import net.solmera.miswagstore.model.data_models.responses.brands.L3FacetsInfo
import net.solmera.miswagstore.model.repository.BrandMerchantRepository
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.ui.base.BaseViewModel
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.utilities.loading

class ItemsViewModel(private val repository: BrandMerchantRepository) : BaseViewModel() {

    private val _facets = MutableLiveData<Results<ContentResponse<L3Facets>>>()
    private val _fullFacets = MutableLiveData<Results<InfoContentResponse<L3FacetsInfo, L3FacetsContent>>>()
    private val _itemsResult = MutableLiveData<Results<BrandPagingResponse>>()
    val facets: LiveData<Results<ContentResponse<L3Facets>>> = _facets
    val fullFacets: LiveData<Results<InfoContentResponse<L3FacetsInfo, L3FacetsContent>>> = _fullFacets
    val itemsResult: LiveData<Results<BrandPagingResponse>> = _itemsResult
    /**
     * Cached paging stream; `getProducts` returns it until a refresh rebuilds it.
     */
    private var products: LiveData<PagingData<GridProductContent>>? = null
    var selectedFacets: MutableList<L3Facets> = mutableListOf()
    var selectedSort: BrandFilter? = null
    var searchQuery: String = ""
    var alias: String = ""
    var actionType: String = ""
    var filterQuery: MutableList<L3FacetsContent> = mutableListOf()


    /**
     * Fetches only while no result has been set yet, unless `refresh` forces a reload.
     */
    fun getFirstPage(refresh: Boolean = false) {
        if ((_itemsResult.value == null && _itemsResult.value !is Results.Loading) || refresh) {
            loading(_itemsResult)
            viewModelScope.launch(Dispatchers.IO) {
                val items = when {
                    // Any `actionType` matching none of these targets falls back to the brand
                    // endpoint.
                    actionType == ActionType.BRAND.target -> repository.getSingleBrand(alias)
                    actionType == ActionType.STATIC.target -> repository.getStaticItems(alias)
                    actionType == ActionType.L1_ITEMS.target -> repository.getL1Items(alias)
                    actionType == ActionType.L2_ITEMS.target -> repository.getL2Items(alias)
                    actionType == ActionType.L3_ITEMS.target -> repository.getL3Items(alias)
                    actionType == ActionType.L4_ITEMS.target -> repository.getL4Items(alias)
                    actionType == ActionType.MERCHANT.target -> repository.getSingleMerchant(alias)
                    actionType == ActionType.COLLECTION.target -> repository.getSingleCollection(alias)
                    actionType == ActionType.ITEM_BROWSE.target -> repository.getItemBrowse(alias)
                    else -> repository.getSingleBrand(alias)
                }
                _itemsResult.postValue(items)
            }
        }
    }

    /**
     * Builds a query map from sort, paging and filter state, logs it as an analytics event, then
     * creates and caches the stream. Changes to the filter fields take effect only after a call
     * with `refresh` set to true.
     */
    fun getProducts(refresh: Boolean = false, brand: BrandPagingResponse?): LiveData<PagingData<GridProductContent>> {
        if (products != null && !refresh) return products!!
        val query = mutableMapOf<String, Any>()
        selectedSort?.let {
            // Splits the sort key at the first "=", so "sort=price" gives the entry sort → price.
            // A key with no "=" becomes both the name and the value, because `substringBefore` and
            // `substringAfter` return the whole string when the delimiter is missing.
            val key = it.key?.substringBefore("=") ?: ""
            val value = it.key?.substringAfter("=") ?: ""
            query[key] = value
        }
        brand?.let {
            it.pagination?.cursor?.let { cursor ->
                query["cursor"] = cursor
            }
        }
        brand?.let {
            it.content?.let { page ->
                query["firstPage"] = page
            }
        }
        // Each entry maps `filter[param]` to its key. A later entry with the same param overwrites
        // an earlier one.
        for (f in filterQuery) {
            val param = f.param ?: continue
            val key = f.key ?: continue
            val value = key
            query["filter[$param]"] = value
        }

        // Add dynamic facet filters
        addFacets(query, selectedFacets)

        // Cursor and first-page data are paging details, not user choices, so they are dropped
        // before tracking. The event fires only when a sort or filter remains.
        val query_ = query.filter { it.key != "cursor" && it.key != "firstPage" }.toMutableMap()
        if (query_.isNotEmpty()) {
            if (actionType.isNotEmpty()) query_["screen_type"] = actionType
            if (alias.isNotEmpty()) query_["screen_id"] = alias
            Analytics.trackEvent("Product List Filtered", query_)
        }
        // `cachedIn` keeps loaded pages in `viewModelScope`, so a new collector reuses them
        // instead of refetching.
        products = repository.getBrandMerchantProducts(alias, query, actionType).cachedIn(viewModelScope)
        return products!!
    }

    fun getFacets(refresh: Boolean = false) {
        if ((_facets.value == null && _facets.value !is Results.Loading) || refresh) {
            loading(_facets)
            viewModelScope.launch(Dispatchers.IO) {
                val options = mutableMapOf<String, Any>()
                // Item-browse screens are sent as "static". Otherwise the "-items" suffix is cut,
                // so a value like "x-items" becomes "x", and a value without the suffix is sent
                // whole.
                val type = if(actionType == ActionType.ITEM_BROWSE.target) "static" else actionType.substringBefore("-items")
                options["context_type"] = type
                options["context_alias"] = alias
                val facets = repository.getL3Facets(options)
                _facets.postValue(facets)
            }
        }
    }

    /**
     * Unlike the other loaders, this one has no guard and reloads on every call.
     */
    fun getFullFacets(path: String) {
        loading(_fullFacets)
        viewModelScope.launch(Dispatchers.IO) {
            val options = mutableMapOf<String, Any>()
            val type = if(actionType == ActionType.ITEM_BROWSE.target) "static" else actionType.substringBefore("-items")
            options["context_type"] = type
            options["context_alias"] = alias
            val facets = repository.getFullFacets(path, options)
            _fullFacets.postValue(facets)
        }
    }

    /**
     * Joins each facet's selected content keys with commas and merges them into
     * `filter[facetKey]`. Null facets, and facets with a null key or null or empty content, are
     * skipped.
     */
    private fun addFacets(query: MutableMap<String, Any>, facetsList: List<L3Facets?>) {
        for (facet in facetsList) {
            if (facet == null) continue
            val facetList = facet.content ?: continue
            val facetKey = facet.key ?: continue
            if (facetList.isEmpty()) continue
            var v = ""
            facetList.forEachIndexed { i, facetsContent ->
                v += if (i == facetList.size - 1) {
                    facetsContent?.key
                } else {
                    "${facetsContent?.key},"
                }
            }

            val existing = query["filter[$facetKey]"]?.toString() ?: ""
            if (existing.isEmpty()) {
                query["filter[$facetKey]"] = v
            } else {
                // avoid duplicates
                if (!existing.contains(v)) {
                    query["filter[$facetKey]"] = "${existing},${v}"
                }
            }
        }
    }
}
