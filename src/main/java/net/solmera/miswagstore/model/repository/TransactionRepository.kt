/*
 * Passes each checkout, order, city, cart, wishlist and coupon request on TransactionAPIInterface
 * through the call helper inherited from BaseRepository, so these suspend functions return what
 * call produces for each request. Orders are the one exception: they go through pagingCall, which
 * yields LiveData of paged data. Wishlist ids are requested only when SessionManager reports a
 * login.
 */
package net.solmera.miswagstore.model.repository

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.dto.CartCountDTO
import net.solmera.miswagstore.model.data_models.responses.PagingResponse
import net.solmera.miswagstore.model.data_models.responses.orders.Order
import net.solmera.miswagstore.model.network.AuthAPIInterface
import net.solmera.miswagstore.model.network.TransactionAPIInterface
import net.solmera.miswagstore.model.services.SessionManager

/**
 * The auth interface is not kept in this class; it is only handed to BaseRepository.
 */
class TransactionRepository(
    private val api: TransactionAPIInterface, authInterface: AuthAPIInterface
) : BaseRepository(authInterface) {

    suspend fun startCheckout() = call { api.startCheckout() }

    suspend fun updateLocationInfo(cityId: String, address: String, phoneNumber: String) = call {
        api.updateLocationInfo(cityId, address, phoneNumber)
    }

    suspend fun finishCheckout(pm: String, notes: String) = call {
        api.finishCheckout(pm, notes)
    }

    fun getOrders(): LiveData<PagingData<Order>> {
        // The same map instance is shared with the paging source and the request
        val map = LinkedHashMap<String, Any>()
        // The lambda captures map itself rather than a copy, so api.orders receives whatever
        // entries the map holds when the request runs.
        return pagingCall(map) { api.orders(map) }
    }

    suspend fun getOrderDetails(id: String) = call {
        api.orderDetails(id)
    }

    suspend fun cancelOrder(id: String) = call {
        api.cancelOrder(id)
    }


    suspend fun getCities() = call {
        api.getCities()
    }

    suspend fun addToCart(cartCount: CartCountDTO) = call {
        api.addToCart(cartCount)
    }

    suspend fun deleteFromCart(cartCount: CartCountDTO) = call {
        api.deleteFromCart(cartCount)
    }

    /**
     * The caller's map is passed to api.getCart unchanged.
     */
    suspend fun getCartBlocks(map: Map<String, Any>) = call {
        api.getCart(map)
    }

    /**
     * Without a login, Results.None is returned and no request is made, so callers must handle
     * None as well as the results of call.
     */
    suspend fun getWishlistIds(): Results<PagingResponse<String>> = if (SessionManager.isLoggedIn) {
        call {
            api.wishlistIds()
        }
    } else Results.None

    suspend fun getWishlistBlocks(map: Map<String, Any>) = call {
        api.wishlist(map)
    }

    suspend fun addToWishlist(id: String) = call {
        api.addToWishlist(id)
    }

    suspend fun removeWishlist(id: String) = call {
        api.removeWishlist(id)
    }

    suspend fun applyCoupon(code: String) = call {
        api.applyCoupon(code)
    }

    suspend fun cancelCoupon() = call {
        api.cancelCoupon()
    }

}
