/*
 * Loads the store's home screen: a configuration fetch followed by cursor-paged home blocks, each
 * published as a LiveData result. getHomeBlocksOrExchange is the entry point. If a saved legacy
 * token has not been exchanged and nobody is logged in, it swaps that token through the auth
 * repository before loading. getHome decides what to reload from the caller's flags, login changes
 * and the A/B experiment state, and getHomeBlocks carries the paging cursor between calls. Network
 * work runs on the IO dispatcher, so results are posted rather than set.
 */
package net.solmera.miswagstore.ui.fragments.home

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.InfoResponse
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.configuration.ConfigurationInfo
import net.solmera.miswagstore.model.data_models.responses.home.HomeMetaResponse
import net.solmera.miswagstore.model.repository.AuthRepository
import net.solmera.miswagstore.model.repository.MainRepository
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseViewModel
import net.solmera.miswagstore.utilities.RequestState
import net.solmera.miswagstore.utilities.loading
import net.solmera.miswagstore.utilities.requestInfoPagingBlocks
import net.solmera.miswagstore.utilities.setupConfig
import org.koin.java.KoinJavaComponent

class HomeViewModel(private val mainRepository: MainRepository, private val authRepository: AuthRepository) : BaseViewModel() {
    /**
     * Cursor from the previous page. It is passed to the next request and replaced through the
     * callback in getHomeBlocks.
     */
    private var lastCursor: String? = null

    val prefs: SharedPreferences by KoinJavaComponent.inject(SharedPreferences::class.java)
    private val _home = MutableLiveData<Results<PagingInfoResponse<HomeMetaResponse>>>()
    val home: LiveData<Results<PagingInfoResponse<HomeMetaResponse>>> = _home
    private val _configurations = MutableLiveData<Results<InfoResponse<ConfigurationInfo>>>()
    val configurations: LiveData<Results<InfoResponse<ConfigurationInfo>>> = _configurations
    /**
     * Login state seen at the last getHome call, starting from the state at construction. Any
     * difference forces a block refresh.
     */
    private var lastSessionLoggedIn = SessionManager.isLoggedIn

    fun getHome(refresh: Boolean = false, timeRefresh: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            val currentSessionLoggedIn = SessionManager.isLoggedIn
            val sessionChanged = currentSessionLoggedIn != lastSessionLoggedIn
            val refreshBlocks = refresh || sessionChanged
            // Forced reload needs both flags, or no A/B experiment yet. For example, refresh=true
            // and timeRefresh=false with an experiment present reloads only the blocks.
            val refreshConfigurations = (refresh && timeRefresh) || SessionManager.abExperiment == null
            lastSessionLoggedIn = currentSessionLoggedIn

            // Configuration is fetched only when missing or when a reload is forced
            if (_configurations.value == null && _configurations.value !is Results.Loading || refreshConfigurations) {
                _configurations.loading()
                val result = mainRepository.configuration()
                // postValue is required here because this runs on an IO thread, not the main
                // thread.
                _configurations.postValue(result)
                if (result is Results.Success) setupConfig(result.data.info)
            }
            getHomeBlocks(refresh = refreshBlocks)
        }
    }

    private fun getHomeBlocks(
        refresh: Boolean
    ) {
        val value = _home.value
        // Read before launching. A previous NOT_AUTHORIZED failure turns the next request into a
        // refresh even when the caller asked for none.
        val failedBefore = value is Results.Error && value.state == RequestState.NOT_AUTHORIZED

        viewModelScope.launch(Dispatchers.IO) {
            // The request lambda captures this same map, so any entries the helper puts into body
            // before invoking it reach getHomeBlocks.
            val body = mutableMapOf<String, Any>()
            _home.requestInfoPagingBlocks(
                { mainRepository.getHomeBlocks(map = body) },
                body = body,
                refresh = refresh || failedBefore,
                lastCursor = lastCursor
            ) { lastCursor = it }
        }
    }

    /**
     * After the exchange, getHome runs with default flags. Blocks then refresh only if the login
     * state changed, and configuration reloads only if it is missing or no experiment is set.
     */
    private fun exchangeLegacyToken(legacyToken: String) {
        if (legacyToken.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                val res = authRepository.exchangeToken(legacyToken)
                if (res is Results.Success) {
                    // Only an explicit false marks the token anonymous; a null loggedIn counts as
                    // not anonymous.
                    SessionManager.setToken(res.data.token, isAnonymous = res.data.loggedIn == false)
                    SessionManager.setTokenExchanged()
                }
                // Load home whether or not the exchange succeeded
                getHome()
            }
        }
    }

    fun getHomeBlocksOrExchange(refresh: Boolean, timeRefresh: Boolean = false) {
        val token = prefs.getString("token", "")
        // The exchange path is skipped once the session is marked exchanged, or when nothing is
        // stored under "token".
        if (!SessionManager.isTokenExchanged() && !token.isNullOrEmpty()) {
            if (SessionManager.isLoggedIn) {
                // Already a session token present; no need to exchange
                SessionManager.setTokenExchanged()
                getHome(refresh, timeRefresh)
                return
            }
            // Not logged in yet: exchange the legacy token, then fetch home
            exchangeLegacyToken(token)
        } else {
            getHome(refresh, timeRefresh)
        }
    }
}
