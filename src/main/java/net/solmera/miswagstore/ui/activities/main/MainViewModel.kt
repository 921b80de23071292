/*
 * Loads app settings and, for a logged-in user, wishlist IDs into SessionManager, and resolves
 * deeplink URLs, exposing settings and deeplink results as LiveData. getSessionInfo runs one
 * coroutine that fetches settings first and then the wishlist, but only when SessionManager
 * reports a login. The refreshSettings and refreshWishlist flags start true and are cleared only
 * after a successful fetch, so a failed load is retried on the next getSessionInfo call. Network
 * calls run on Dispatchers.IO, so their results are published with postValue.
 */
package net.solmera.miswagstore.ui.activities.main

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.InfoResponse
import net.solmera.miswagstore.model.data_models.responses.PagingResponse
import net.solmera.miswagstore.model.data_models.responses.deeplink.ActionResponse
import net.solmera.miswagstore.model.data_models.responses.main.SettingInfo
import net.solmera.miswagstore.model.repository.MainRepository
import net.solmera.miswagstore.model.repository.TransactionRepository
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.utilities.loading
import org.koin.java.KoinJavaComponent

class MainViewModel(private val repository: MainRepository, private val transactionRepository: TransactionRepository) : ViewModel() {
    /**
     * Holds the wishlist fetch state privately. It is set to Loading before the request, so an
     * overlapping call is skipped while the pool is still empty.
     */
    private var wishlistResult: Results<PagingResponse<String>>? = null

    private val _deeplink = MutableLiveData<Results<InfoResponse<ActionResponse>>>()

    private val _setting = MutableLiveData<Results<InfoResponse<SettingInfo>>>()
    val settingResult: LiveData<Results<InfoResponse<SettingInfo>>> get() = _setting
    val prefs: SharedPreferences by KoinJavaComponent.inject(SharedPreferences::class.java)

    var refreshSettings: Boolean = true
    var refreshWishlist: Boolean = true

    fun getSessionInfo(refresh: Boolean = false) {
        viewModelScope.launch {
            if (refresh) {
                refreshSettings = true
                refreshWishlist = true
            }
            getSetting()
            if (SessionManager.isLoggedIn)
                getWishlistIds()
        }
    }

    /**
     * The default is read at call time, so getSessionInfo(true) sets the flag just before this
     * call and forces a reload.
     */
    private suspend fun getSetting(refresh: Boolean = refreshSettings) {
        // && binds before ||, so this fetches when no settings result exists yet, and always when
        // refresh is true, even if a fetch is already in progress.
        if (_setting.value == null && _setting.value !is Results.Loading || refresh) {
            _setting.loading()
            withContext(Dispatchers.IO) {
                val results = repository.getSetting()
                _setting.postValue(results)
                if (results is Results.Success) {
                    SessionManager.setSettingInfo(results.data.info)
                    refreshSettings = false
                }
            }
        }
    }


    private suspend fun getWishlistIds(refresh: Boolean = refreshWishlist) {
        // With the pool empty and no fetch pending, a load starts. Refresh forces one regardless.
        if (SessionManager.wishlistPool.value.isNullOrEmpty() && wishlistResult !is Results.Loading || refresh) {
            wishlistResult = Results.Loading
            withContext(Dispatchers.IO) {
                wishlistResult = transactionRepository.getWishlistIds()
                wishlistResult?.let { results ->
                    if (results is Results.Success) {
                        results.data.let { data ->
                            withContext(Dispatchers.Main) {
                                data.content?.let { items -> SessionManager.setWishlistPool(items) }
                                refreshWishlist = false
                            }
                        }
                    }
                }
            }
        }
    }

    fun requestDeeplinkAction(url: String) {
        // Drops the call while a previous deeplink request is still Loading. Calls are not queued,
        // so that URL is not requested.
        if (_deeplink.value is Results.Loading) return
        _deeplink.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val results = repository.getDeeplinkAction(url)
            _deeplink.postValue(results)
        }
    }

    fun clearDeepLink() {
        // Uses setValue directly, so this must be called on the main thread, unlike the postValue
        // in requestDeeplinkAction.
        _deeplink.value = Results.None
    }

    val deeplink: LiveData<Results<InfoResponse<ActionResponse>>> get() = _deeplink

}
