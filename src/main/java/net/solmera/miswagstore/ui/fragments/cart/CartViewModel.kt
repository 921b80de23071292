/*
 * Backs the cart screen: it loads cart pages, applies or cancels a coupon, and changes item
 * quantities, publishing each outcome through its own LiveData. Page loads go through
 * requestInfoPagingBlocks, and the cursor it reports is kept for the next call. A quantity change
 * updates the session cart count, sends analytics, calls the repository and, on success, reloads
 * the cart with refresh. The coupon and quantity streams reject a new request while their value is
 * Loading, and clear resets both to None.
 */
package net.solmera.miswagstore.ui.fragments.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.dto.CartCountDTO
import net.solmera.miswagstore.model.data_models.responses.InfoMetaResponse
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.product.cart_product.CartInfo
import net.solmera.miswagstore.model.data_models.responses.cart.CouponMeta
import net.solmera.miswagstore.model.data_models.responses.product.AddToCartInfo
import net.solmera.miswagstore.model.repository.TransactionRepository
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseViewModel
import net.solmera.miswagstore.ui.blocks.AdjustEvents
import net.solmera.miswagstore.utilities.addAnalyticsProperties
import net.solmera.miswagstore.utilities.getAnalyticsProperties
import net.solmera.miswagstore.utilities.loading
import net.solmera.miswagstore.utilities.requestInfoPagingBlocks

class CartViewModel(
    private val repository: TransactionRepository
) : BaseViewModel() {

    /**
     * Holds the last add or remove outcome; while it is Loading, addOrUpdateCart ignores new
     * calls.
     */
    private val _updateCart: MutableLiveData<Results<Any>> = MutableLiveData()
    val updateCartResult: LiveData<Results<Any>> = _updateCart

    /**
     * Shared by applyCoupon and cancelCoupon, so while either request is Loading the other is also
     * rejected.
     */
    private val _couponResult: MutableLiveData<Results<InfoMetaResponse<CouponMeta>>> =
        MutableLiveData()
    val couponResult: LiveData<Results<InfoMetaResponse<CouponMeta>>> = _couponResult

    private val _cart: MutableLiveData<Results<PagingInfoResponse<CartInfo>>> = MutableLiveData()
    val cart: LiveData<Results<PagingInfoResponse<CartInfo>>> = _cart

    /**
     * Cursor reported by the last page load, handed back to requestInfoPagingBlocks on the next
     * getCart call.
     */
    private var lastCursor: String? = null

    fun getCart(refresh: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            val params = mutableMapOf<String, Any>()
            // The same params map goes to the helper and is captured by the repository lambda, so
            // anything the helper puts in it reaches getCartBlocks.
            _cart.requestInfoPagingBlocks(
                { repository.getCartBlocks(params) },
                params, refresh, lastCursor
            ) { cursor ->
                // remember the paging cursor for the next request
                lastCursor = cursor
            }
        }
    }

    fun applyCoupon(code: String) {
        // The Loading check runs on the caller's thread before the coroutine starts; only
        // postValue of the result replaces that state.
        if (_couponResult.value is Results.Loading) return
        _couponResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val res = repository.applyCoupon(code)
            _couponResult.postValue(res)
            if (res is Results.Success) {
                // If info or meta is null, the event is still tracked with empty properties.
                val properties = (res.data.info?.meta as CouponMeta?)?.getAnalyticsProperties()
                    ?: mapOf()
                Analytics.trackEvent("Coupon Applied", properties)
            }
        }
    }

    fun cancelCoupon() {
        if (_couponResult.value is Results.Loading) return
        _couponResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val res = repository.cancelCoupon()
            _couponResult.postValue(res)
        }
    }


    /**
     * Sends only the difference between the two counts: going from 3 to 5 adds 2, while going from
     * 3 to 1 removes 2.
     */
    fun addOrUpdateCart(
        quantity: Int, previousCount: Int, variationId: String, sizeId: String
    ) {
        // The return statements leave addOrUpdateCart itself because run is inline, so equal
        // counts send nothing.
        run {
            if (_updateCart.value is Results.Loading) return
            if (previousCount == quantity) return
            _updateCart.loading()
        }
        viewModelScope.launch(Dispatchers.IO) {
            val properties = mutableMapOf<String, Any>()
            val isAdd = quantity > previousCount
            val req = properties.run {
                put("product_id", variationId)
                put("size_id", sizeId)

                // The session count changes and the add events below fire before the request is
                // sent, whatever its result.
                if (!isAdd) {
                    // Going to quantity 0 makes count equal previousCount, so 3 to 0 removes 3 and
                    // lowers the session cart count.
                    val count = previousCount - quantity
                    CartCountDTO(
                        count, variationId, sizeId
                    ).also {
                        put("quantity", count)
                        // the product was removed from the cart entirely
                        if (previousCount == count) SessionManager.decreaseCartCountLiveData()
                    }
                } else {
                    val count = quantity - previousCount
                    CartCountDTO(
                        count, variationId, sizeId
                    ).also {
                        // Only an item that was absent raises the count, so 0 to 2 increments it
                        // and 2 to 4 does not.
                        if (previousCount == 0) SessionManager.increaseCartCountLiveData()
                        put("quantity", count)
                        Analytics.adjustEvent(AdjustEvents.ADD_TO_CART)
                        // Compared with true, so a null flag also skips the unique event; after it
                        // fires once, the flag is cleared.
                        if (SessionManager.isFirstAddToCart == true) {
                            Analytics.adjustEvent(AdjustEvents.UNIQUE_ADD_TO_CART)
                            SessionManager.isFirstAddToCart = false
                        }
                    }
                }
            }

            val res = if (!isAdd) {
                repository.deleteFromCart(req)
            } else {
                repository.addToCart(req)
            }

            // A success reloads the cart from the start and tracks the change with the product,
            // size, quantity and any response meta.
            if (res is Results.Success) {
                getCart(true)
                val addToCartInfo = (res.data.info as AddToCartInfo?)
                properties.addAnalyticsProperties(addToCartInfo?.meta)
                properties["screen_source"] = "cart"
                if (isAdd)
                    Analytics.trackEvent("Product Added", properties)
                else
                    Analytics.trackEvent("Product Removed", properties)
            }

            // Posted on failure too, which ends the Loading state so later changes are accepted.
            _updateCart.postValue(res)
        }
    }

    fun clear() {
        // Uses setValue, so this must run on the main thread; cart and lastCursor are left
        // untouched.
        _updateCart.value = Results.None
        _couponResult.value = Results.None
    }
}
