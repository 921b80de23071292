/*
 * Wraps the main API's brand, merchant, collection, category, static and facet endpoints.
 * Single-item and facet lookups are suspend functions that pass one mainAPI request to the
 * inherited call helper. Brand, merchant and product listings go through pagingCall, which takes
 * the query options map and a request lambda; brand and merchant listings are declared to return
 * paged LiveData. For products, the action type chooses a relative endpoint path that is sent
 * along with the options.
 */
package net.solmera.miswagstore.model.repository

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.ContentResponse
import net.solmera.miswagstore.model.data_models.responses.InfoContentResponse
import net.solmera.miswagstore.model.data_models.responses.PagingResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductContent
import net.solmera.miswagstore.model.data_models.responses.brands.BrandContent
import net.solmera.miswagstore.model.data_models.responses.brands.BrandPagingResponse
import net.solmera.miswagstore.model.data_models.responses.brands.L3Facets
import net.solmera.miswagstore.model.data_models.responses.brands.L3FacetsContent
import net.solmera.miswagstore.model.data_models.responses.brands.L3FacetsInfo
import net.solmera.miswagstore.model.network.AuthAPIInterface
import net.solmera.miswagstore.model.network.MainAPIInterface
import net.solmera.miswagstore.ui.blocks.ActionType

/**
 * Only mainAPI is kept as a property; the auth interface is passed straight to BaseRepository,
 * which supplies call and pagingCall.
 */
class BrandMerchantRepository (private val mainAPI: MainAPIInterface, authInterface:AuthAPIInterface) :
    BaseRepository(authInterface) {


    /**
     * Each single-item lookup below hands exactly one mainAPI request, keyed by alias, to call, so
     * its result type is whatever call gives for that response.
     */
    suspend fun getSingleBrand(alias: String) = call { mainAPI.singleBrand(alias) }

    fun getBrands(name :String = "") :LiveData<PagingData<BrandContent>> {
        val options:MutableMap<String, Any> = mutableMapOf()
        // An empty name adds no filter[q] key, so the request goes out with an empty map; name
        // "shoe" gives {"filter[q]": "shoe"}.
        if (name.isNotEmpty()) options["filter[q]"] = name
        // pagingCall and the lambda share the same map instance, so any entry pagingCall puts into
        // it would reach mainAPI.brands.
        return pagingCall (options){ mainAPI.brands(options) }
    }

    // single collection
    suspend fun getSingleCollection(alias: String) = call { mainAPI.getSingleCollection(alias) }

    // single merchant
    suspend fun getSingleMerchant(alias: String) = call { mainAPI.singleMerchant(alias) }


    // item-browse
    suspend fun getItemBrowse(alias: String) = call { mainAPI.itemBrowse(alias) }

    // l1
    suspend fun getL1Items(alias: String) = call { mainAPI.l1Items(alias) }


    // l2
    suspend fun getL2Items(alias: String) = call { mainAPI.l2Items(alias) }


    // l3
    suspend fun getL3Items(alias: String) = call { mainAPI.l3Items(alias) }


    // l4
    suspend fun getL4Items(alias: String) = call { mainAPI.l4Items(alias) }


    // static
    suspend fun getStaticItems(alias: String) = call { mainAPI.staticItems(alias) }


    //facets
    suspend fun getL3Facets(options: MutableMap<String, Any>) =
        call {
            mainAPI.l3Facets(options)
        }

    /**
     * The path is passed through unchanged, so the caller decides which facet endpoint is queried.
     */
    suspend fun getFullFacets(path: String, options: MutableMap<String, Any>) =
        call {
            mainAPI.fullFacets(path, options)
        }

    /**
     * Same flow as getBrands but hits the merchants endpoint, and results are still typed as
     * BrandContent.
     */
    fun getMerchants (name :String = "") : LiveData<PagingData<BrandContent>>{
        val options:MutableMap<String, Any> = mutableMapOf()
        if (name.isNotEmpty()) options["filter[q]"] = name
        return pagingCall (options) { mainAPI.merchants(options) }

    }

    fun getBrandMerchantProducts(
        alias: String,
        options: MutableMap<String, Any>,
        actionType: String?
    ) = pagingCall(options) {
        // actionType is compared with each ActionType target string; null or an unmatched value
        // falls back to the brand path, so alias "abc" with no match gives "v2/brands/abc".
        val path = when (actionType) {
            ActionType.BRAND.target -> "v2/brands/${alias}"
            ActionType.STATIC.target -> "v1/static/${alias}"
            ActionType.L1_ITEMS.target -> "v1/l1_categories/${alias}/items"
            ActionType.L2_ITEMS.target -> "v1/l2_categories/${alias}/items"
            ActionType.L3_ITEMS.target -> "v1/l3_categories/${alias}/items"
            ActionType.L4_ITEMS.target -> "v1/l4_categories/${alias}/items"
            ActionType.MERCHANT.target -> "v2/merchants/${alias}"
            ActionType.COLLECTION.target -> "v1/collections/${alias}"
            ActionType.ITEM_BROWSE.target -> "v1/static/item-browse/${alias}"
            else -> "v2/brands/${alias}"
        }

        // The path is built inside the lambda, so it is worked out again each time pagingCall runs
        // the lambda, always with the same alias and action type.
        mainAPI.brandMerchantProducts(path, options)
    }

}
