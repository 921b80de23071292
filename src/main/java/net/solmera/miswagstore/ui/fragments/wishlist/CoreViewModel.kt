/*
 * Backs a wishlist screen. Paged wishlist blocks are loaded into wishlist, with lastCursor carried
 * from one page request to the next. Adding and removing items posts the result to
 * updateWishlistResult and, on success, updates the shared id pool in SessionManager. The full id
 * list is fetched only when that pool is empty. Action events are resolved and tracked. A Loading
 * value in each holder works as a guard, so a second call made while a request is pending is
 * dropped.
 */
package net.solmera.miswagstore.ui.fragments.wishlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.dto.event.EventAction
import net.solmera.miswagstore.model.data_models.dto.event.EventDTO
import net.solmera.miswagstore.model.data_models.responses.InfoResponse
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.PagingResponse
import net.solmera.miswagstore.model.data_models.responses.event.EventResolverResponse
import net.solmera.miswagstore.model.data_models.responses.wishlist.WishlistInfo
import net.solmera.miswagstore.model.repository.MainRepository
import net.solmera.miswagstore.model.repository.TransactionRepository
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseViewModel
import net.solmera.miswagstore.utilities.ImpressionsListener
import net.solmera.miswagstore.utilities.loading
import net.solmera.miswagstore.utilities.requestInfoPagingBlocks

class CoreViewModel(
    private val repository: TransactionRepository,
    private val mainRepository: MainRepository
) : BaseViewModel() {
    /**
     * Cursor of the last loaded wishlist page. It is passed into the next paged request and
     * updated through updateLastCursor.
     */
    private var lastCursor: String? = null
    /**
     * Result of the last id-list fetch. getWishlistIds sets it to Loading first, so a second call
     * made while the fetch is running returns early.
     */
    private var wishlistPoolResult: Results<PagingResponse<String>>? = null
    private val _wishlist = MutableLiveData<Results<PagingInfoResponse<WishlistInfo>>>()
    val wishlist: LiveData<Results<PagingInfoResponse<WishlistInfo>>>
        get() = _wishlist

    /**
     * Shared by add and remove. It is set to loading on the calling thread and then posted from
     * the IO coroutine when the repository call returns.
     */
    private val _updateWishlist = MutableLiveData<Results<Any>>()
    val updateWishlistResult: LiveData<Results<Any>>
        get() = _updateWishlist

    fun getWishlist(refresh: Boolean = false) {
        // Loads the first page, the next page, or a refresh, unless a load is still pending.
        if (_wishlist.value !is Results.Loading) {
            viewModelScope.launch(Dispatchers.IO) {
                // The lambda captures this same map instance, so any entries
                // requestInfoPagingBlocks puts in it are what getWishlistBlocks receives.
                val params = mutableMapOf<String, Any>()
                _wishlist.requestInfoPagingBlocks(
                    { repository.getWishlistBlocks(params) },
                    params,
                    refresh,
                    lastCursor,
                    // Remember the cursor of the last loaded page
                    updateLastCursor = {
                        lastCursor = it
                    }
                )
            }
        }
    }

    fun removeFromWishlist(id: String?) {
        if (id == null) return
        _updateWishlist.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.removeWishlist(id)
            // The result is posted before the pool changes, so an observer can see success before
            // the pool reflects it.
            _updateWishlist.postValue(result)
            if (result is Results.Success) {
                // A null pool becomes a new empty list. For example, removing "b" from [a, b]
                // stores [a], and removing an absent id stores the list unchanged.
                val currentPool = (SessionManager.wishlistPool.value as ArrayList<String>?) ?: arrayListOf()
                currentPool.remove(id)
                SessionManager.setWishlistPool(currentPool)
            }
        }
    }

    fun addToWishlist(id: String?) {
        if (id == null) return
        _updateWishlist.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.addToWishlist(id)
            _updateWishlist.postValue(result)
            if (result is Results.Success) {
                val currentPool = (SessionManager.wishlistPool.value as ArrayList<String>?) ?: arrayListOf()
                // The contains check keeps ids unique: adding "a" to [a] stores [a] again, not [a,
                // a].
                if (!currentPool.contains(id)) {
                    currentPool.add(id)
                }
                SessionManager.setWishlistPool(currentPool)
            }
        }
    }

    fun getWishlistIds() {
        // The fetch runs only while the pool is null or empty. If the server returns an empty
        // list, the pool stays empty, so the next call fetches again.
        if (!SessionManager.wishlistPool.value.isNullOrEmpty() || wishlistPoolResult is Results.Loading) return
        wishlistPoolResult = Results.Loading
        viewModelScope.launch(Dispatchers.IO) {
            wishlistPoolResult = repository.getWishlistIds()
            if (wishlistPoolResult is Results.Success) {
                val data = (wishlistPoolResult as Results.Success).data
                // The pool is set on the main thread. A null content leaves the existing pool
                // untouched.
                withContext(Dispatchers.Main) {
                    data.content?.let {
                        SessionManager.setWishlistPool(it)
                    }
                }
            }
        }
    }

    fun getActionEvent(
        actionId: String?, actionTarget: String?, viewId: String, viewTarget: String
    ) {
        // Drops the call while an earlier event request is pending. _actionEvent is declared at
        // the bottom of the class but is initialized at construction, before any call can reach
        // this line.
        if (_actionEvent.value is Results.Loading) {
            return
        } else {
            _actionEvent.loading()
        }

        viewModelScope.launch(Dispatchers.IO) {
            val action = EventAction(actionId, actionTarget)
            val requestData = EventDTO(action, viewId, viewTarget)
            val result = mainRepository.getActionEvent(requestData)
            _actionEvent.postValue(result)
            // Tracking happens only on success, and only when both info and its event are
            // non-null. The result is posted either way.
            if (result is Results.Success) {
                val info = result.data.info
                info?.let {
                    it.event?.let { event ->
                        ImpressionsListener.trackEvent(event)
                    }
                }
            }
        }
    }

    /**
     * Serves both as the pending-request guard for getActionEvent and as the holder of its latest
     * result.
     */
    private val _actionEvent =
        MutableLiveData<Results<InfoResponse<EventResolverResponse>>>()
}
