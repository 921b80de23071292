/*
 * Backs a product screen: it loads the product's page blocks with cursor paging, loads its
 * variations, changes the cart count for the chosen size and posts action requests. Each request
 * runs on the IO dispatcher and reports its outcome through its own LiveData of Results. The
 * screen sets the mutable fields (variationId, sizeId, quantity, sizeInCart, tracking maps) before
 * calling. addOrUpdateCart compares quantity with sizeInCart to pick add or remove, and then
 * updates sizeInCart and the global cart badge through SessionManager.
 */
package net.solmera.miswagstore.ui.fragments.product

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import io.sentry.Sentry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.dto.CartCountDTO
import net.solmera.miswagstore.model.data_models.responses.InfoResponse
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.product.AddToCartInfo
import net.solmera.miswagstore.model.data_models.responses.product.ProductInfo
import net.solmera.miswagstore.model.data_models.responses.product.ProductMeta
import net.solmera.miswagstore.model.data_models.responses.product.ProductRequestInfo
import net.solmera.miswagstore.model.data_models.responses.product.VariationInfo
import net.solmera.miswagstore.model.repository.ClearRepository
import net.solmera.miswagstore.model.repository.MainRepository
import net.solmera.miswagstore.model.repository.TransactionRepository
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseViewModel
import net.solmera.miswagstore.ui.blocks.AdjustEvents
import net.solmera.miswagstore.utilities.addAlgoliaAnalyticsProperties
import net.solmera.miswagstore.utilities.addAnalyticsProperties
import net.solmera.miswagstore.utilities.addCollectionProperties
import net.solmera.miswagstore.utilities.loading
import net.solmera.miswagstore.utilities.requestInfoPagingBlocks
import net.solmera.miswagstore.utilities.stringFromListString
import org.json.JSONObject

/**
 * Product and variation reads go through repository, cart changes through transactionRepository,
 * and action posts through clearRepository.
 */
class ProductViewModel(private val repository: MainRepository,
                       private val clearRepository: ClearRepository,
                       private val transactionRepository: TransactionRepository): BaseViewModel() {
    private val _product = MutableLiveData<Results<PagingInfoResponse<ProductInfo>>>()
    val productResult: LiveData<Results<PagingInfoResponse<ProductInfo>>>
        get() = _product

    private val _variation = MutableLiveData<Results<InfoResponse<VariationInfo>>>()
    val variationResult: LiveData<Results<InfoResponse<VariationInfo>>>
        get() = _variation

    private val _addCart = MutableLiveData<Results<InfoResponse<AddToCartInfo>>>()
    val addCartResult: LiveData<Results<InfoResponse<AddToCartInfo>>>
        get() = _addCart

    private val _removeCart = MutableLiveData<Results<InfoResponse<AddToCartInfo>>>()
    val removeCartResult: LiveData<Results<InfoResponse<AddToCartInfo>>>
        get() = _removeCart

    private val _postRequest = MutableLiveData<Results<InfoResponse<ProductRequestInfo>>>()
    val postRequestResult: LiveData<Results<InfoResponse<ProductRequestInfo>>>
        get() = _postRequest

    /**
     * variationId is the product path id for both product and variation requests. An empty sizeId
     * leaves size_id out of the product query.
     */
    var variationId: String = ""
    var sizeId: String = ""
    /**
     * quantity is the count the user wants in the cart. Its difference from sizeInCart decides how
     * many units are added or removed.
     */
    var quantity: Int = 0
    /**
     * When set, this replaces variationId as the cart and analytics product id, and it is sent as
     * variation_id when variations are loaded.
     */
    var bottomVariationId: String? = null
    var maxQuantity: Int = 0
    /**
     * null is read as zero units in the cart.
     */
    var sizeInCart: Int? = null

    /**
     * The paging helper's callback overwrites this, and its value goes back on the next getProduct
     * call.
     */
    private var lastCursor: String? = null

    /**
     * Replaced only by a successful product load whose info is non-null, so a failed reload keeps
     * the previous value.
     */
    var info: ProductInfo? = null

    var screenSourceId: String = ""
    var screenSourceName: String = ""
    /**
     * Sent once as whole seconds under tti on the next successful add, then reset so it is not
     * sent again.
     */
    var timeToInteract: Float = 0f

    /**
     * Read under the keys index, queryId, objectIds and positions, and also merged into add and
     * remove analytics.
     */
    var algoliaMap: Map<String, Any>? = null
    var collectionMap: Map<String, String>? = null

    fun getProduct(refresh: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            val query: MutableMap<String, Any> = mutableMapOf()
            // sizeId is the only query parameter this method sets.
            if (sizeId.isNotEmpty())
                query["size_id"] = sizeId

            val results = _product.requestInfoPagingBlocks(
                {
                    repository.getProductBlocks(variationId, query)
                }, query, refresh, lastCursor
            ) {
                lastCursor = it
            }

            if (results != null && results is Results.Success) {
                results.data.info?.let {
                    this@ProductViewModel.info = it
                }
            }
        }
    }

    /**
     * Example: with sizeInCart 2 and quantity 5, three units are added; with quantity 1, one unit
     * is removed. Nothing happens while either cart call is loading or when the counts are equal.
     */
    fun addOrUpdateCart(sourceBlockId: String? = null) {
        val previousCount = sizeInCart ?: 0
        if ((_addCart.value !is Results.Loading &&
                    _removeCart.value !is Results.Loading) && previousCount != quantity) {
            // The loading state is set synchronously, before the coroutine starts, so a second tap
            // sees Loading and is ignored.
            if (quantity > previousCount) _addCart.loading() else _removeCart.loading()
            viewModelScope.launch(Dispatchers.IO) {
                val analyticsProperties: MutableMap<String, Any> = mutableMapOf()
                val id = this@ProductViewModel.bottomVariationId ?: this@ProductViewModel.variationId
                analyticsProperties["product_id"] = id
                analyticsProperties["size_id"] = sizeId
                sourceBlockId?.let {
                    analyticsProperties["block_id_source"] = it
                }

                if (quantity > previousCount) {
                    val newAdded = quantity - previousCount
                    val indexName = this@ProductViewModel.algoliaMap?.get("index")?.toString() ?: ""
                    val queryId = this@ProductViewModel.algoliaMap?.get("queryId")?.toString() ?: ""
                    // A missing key yields an empty string; a present one is turned into a single
                    // string by stringFromListString.
                    val objectIds = this@ProductViewModel.algoliaMap?.get("objectIds")?.toString()?.let { stringFromListString(it) } ?: ""
                    val positions = this@ProductViewModel.algoliaMap?.get("positions")?.toString()?.let { stringFromListString(it) } ?: ""

                    val cartCount = CartCountDTO(newAdded,
                        id,
                        sizeId,
                        queryId,
                        objectIds,
                        positions,
                        indexName)

                    analyticsProperties["quantity"] = newAdded
                    val response = transactionRepository.addToCart(cartCount)
                    if (response is Results.Success) {
                        val results = response.data
                        val data = results.info
                        sendAddAnalytics(analyticsProperties, data?.meta)
                        // sizeInCart is updated before the result is posted, so observers reacting
                        // to Success see the new count.
                        updateCount(previousCount)
                    }
                    // The result is posted on failure too, so observers always leave the Loading
                    // state.
                    _addCart.postValue(response)
                } else {
                    // A removal sends only quantity, id and size, with no search fields.
                    val newAdded = previousCount - quantity
                    val cartCount = CartCountDTO(
                        newAdded,   /* quantity */
                        id,         /* variation id */
                        sizeId      /* size id */
                    )

                    analyticsProperties["quantity"] = newAdded
                    val response = transactionRepository.deleteFromCart(cartCount)
                    if (response is Results.Success) {
                        val results = response.data
                        val data = results.info
                        analyticsProperties.addAnalyticsProperties(data?.meta)
                        addCollectionProperties(analyticsProperties, this@ProductViewModel.collectionMap)
                        addAlgoliaAnalyticsProperties(analyticsProperties, this@ProductViewModel.algoliaMap)
                        Analytics.trackEvent("Product Removed", analyticsProperties)
                        updateCount(previousCount)
                    }
                    _removeCart.postValue(response)
                }
            }
        }
    }

    /**
     * Adds product meta, collection, search and screen-source properties, then fires the tracking
     * event and the add-to-cart Adjust event.
     */
    private fun sendAddAnalytics(analyticsProperties: MutableMap<String, Any>, meta: ProductMeta?) {
        analyticsProperties.addAnalyticsProperties(meta)
        addCollectionProperties(analyticsProperties, this@ProductViewModel.collectionMap)
        addAlgoliaAnalyticsProperties(analyticsProperties, this@ProductViewModel.algoliaMap)
        if (timeToInteract > 0) {
            analyticsProperties["tti"] = timeToInteract.toInt()
            timeToInteract = 0f
        }
        if (screenSourceId.isNotEmpty()) analyticsProperties["screen_source_id"] = screenSourceId
        if (screenSourceName.isNotEmpty()) analyticsProperties["screen_source"] = screenSourceName

        Analytics.trackEvent("Product Added", analyticsProperties)
        Analytics.adjustEvent(AdjustEvents.ADD_TO_CART)
        // The unique add-to-cart event fires only while the session flag is true, and clearing the
        // flag keeps it from firing again.
        if (SessionManager.getIsFirstAddToCart() == true) {
            Analytics.adjustEvent(AdjustEvents.UNIQUE_ADD_TO_CART)
            SessionManager.setIsFirstAddToCart(false)
        }
    }

    /**
     * Both branches simplify to quantity. For example, previous 2 and quantity 5 gives 2 + 3 = 5.
     * Removing the last unit brings quantity back to 1 for the next add and lowers the badge.
     * Going from zero to a positive count raises it.
     */
    private fun updateCount(previousCount: Int) {
        sizeInCart = if (quantity > previousCount) {
            previousCount + (quantity - previousCount)
        } else {
            previousCount - (previousCount - quantity)
        }
        if (sizeInCart == 0 && quantity == 0) {
            quantity = 1
            SessionManager.decreaseCartCountLiveData()
        } else if (previousCount == 0 && (sizeInCart ?: 0) > 0) {
            SessionManager.increaseCartCountLiveData()
        }
    }

    fun postRequest(action: Action) {
        // The progressId from the action map is copied onto the response, so the observer can
        // match the result to its progress indicator.
        val time = action.map["progressId"]
        _postRequest.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val actionId = action.actionId ?: ""
            val payload: MutableMap<String, Any> = mutableMapOf()
            try {
                // A null payload becomes an empty string, so JSONObject throws. The exception is
                // reported to Sentry and the request still goes out with an empty payload.
                val json = (action.payload?:"")
                val jObject = JSONObject(json)
                // Each top-level JSON value is copied as parsed, so nested objects stay JSONObject
                // or JSONArray.
                for(key in jObject.keys()) {
                    payload[key] = jObject.get(key)
                }
            } catch (e: Exception) {
                Sentry.captureException(e)
            }

            // actionId falls back to an empty string when the action has none.
            val response = clearRepository.postRequest(actionId, payload)
            if (time != null)
                response.map["progressId"] = time

            _postRequest.postValue(response)
        }
    }

    fun getVariations(refresh: Boolean = false) {
        // Without refresh, any existing value, whether loading, success or failure, stops another
        // request, so variations load once per ViewModel.
        if ((_variation.value != null || _variation.value is Results.Loading) && !refresh)
            return

        _variation.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val query: MutableMap<String, Any> = mutableMapOf()
            if (this@ProductViewModel.bottomVariationId != null) {
                // The !! holds because of the null check just above, as the property is not
                // changed between the check and this read.
                query["variation_id"] = this@ProductViewModel.bottomVariationId!!
            }
            val response = repository.getVariations(
                this@ProductViewModel.variationId, query
            )
            _variation.postValue(response)
        }
    }

    /**
     * Resets only the one-shot results so a re-attached observer does not replay them. Product and
     * variation results are kept. It uses setValue, which LiveData requires on the main thread.
     */
    fun clear() {
        _addCart.value = Results.None
        _removeCart.value = Results.None
        _postRequest.value = Results.None
    }
}
