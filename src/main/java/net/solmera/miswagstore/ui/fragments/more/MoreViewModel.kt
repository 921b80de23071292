/*
 * Backs the more screen by loading configuration, more-screen info and the user profile, and by
 * running logout and account deletion. Each request marks a private MutableLiveData as Loading,
 * runs on Dispatchers.IO in viewModelScope, and posts its Results there for the read-only LiveData
 * to expose. SessionManager is the shared state: it decides whether configuration and user fetches
 * are needed, and user and logout results update or clear it. getMoreInfo loads configuration
 * before the more info, inside one coroutine.
 */
package net.solmera.miswagstore.ui.fragments.more

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.InfoResponse
import net.solmera.miswagstore.model.data_models.responses.auth.TokenData
import net.solmera.miswagstore.model.data_models.responses.configuration.ConfigurationInfo
import net.solmera.miswagstore.model.data_models.responses.more.MoreInfo
import net.solmera.miswagstore.model.data_models.responses.user.UserInfo
import net.solmera.miswagstore.model.repository.AuthRepository
import net.solmera.miswagstore.model.repository.MainRepository
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseViewModel
import net.solmera.miswagstore.utilities.RequestState
import net.solmera.miswagstore.utilities.loading
import net.solmera.miswagstore.utilities.setupConfig

class MoreViewModel(
    private val mainRepository: MainRepository,
    private val authRepository: AuthRepository
) : BaseViewModel() {
    private val _user = MutableLiveData<Results<UserInfo>>()
    private val _more = MutableLiveData<Results<InfoResponse<MoreInfo>>>()
    private val _logout = MutableLiveData<Results<TokenData>>()
    private val _deleteAccount = MutableLiveData<Results<Any>>()
    private val _configurations = MutableLiveData<Results<InfoResponse<ConfigurationInfo>>>()
    val userResult: LiveData<Results<UserInfo>> get() = _user
    val moreResult: LiveData<Results<InfoResponse<MoreInfo>>> get() = _more
    val logoutResult: LiveData<Results<TokenData>> get() = _logout
    val deleteAccountResult: LiveData<Results<Any>> get() = _deleteAccount
    val configurationsResult: LiveData<Results<InfoResponse<ConfigurationInfo>>> get() = _configurations

    fun getMoreInfo(refresh: Boolean = false, timeRefresh: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            val needConfig: Boolean = SessionManager.abExperiment == null
            // Configuration is refetched only when both refresh flags are set, or when
            // SessionManager has no abExperiment yet; setupConfig runs only on success.
            if (refresh && timeRefresh || needConfig) {
                _configurations.loading()
                val result = mainRepository.configuration()
                _configurations.postValue(result)
                if (result is Results.Success) {
                    setupConfig(result.data.info)
                }
            }
            // This runs after the configuration request has finished in the same coroutine, so the
            // more info is requested after configuration is applied.
            requestMoreInfo(refresh)
        }
    }

    private fun requestMoreInfo(refresh: Boolean) {
        val hasStatistics = (_more.value as? Results.Success)?.data?.info?.statistics != null
        val isGuest = !SessionManager.isLoggedIn
        // && binds tighter than ||, so this fetches when nothing is stored yet, on refresh, or for
        // a logged-in user whose stored result has no statistics; for example, a logged-in user
        // with a cached Success lacking statistics triggers a fetch even without refresh.
        if (_more.value == null && _more.value !is Results.Loading || refresh || !hasStatistics && !isGuest) {
            _more.loading()
            viewModelScope.launch(Dispatchers.IO) {
                val result = mainRepository.getMore()
                _more.postValue(result)
            }
        }
    }

    fun getUserData() {
        if (!SessionManager.isLoggedIn) return
        val info = SessionManager.userInfo
        // Fetches only when nothing is stored yet and SessionManager has no cached profile; a
        // successful result is cached there first, so later calls skip the request.
        if (_user.value == null && _user.value !is Results.Loading && info == null) {
            _user.loading()
            viewModelScope.launch(Dispatchers.IO) {
                val result = authRepository.getUserInfo()
                if (result is Results.Success) {
                    SessionManager.setUserInfo(result.data)
                }
                _user.postValue(result)
            }
        }
    }

    fun logout() {
        // A request already in Loading is not started again.
        if (_logout.value is Results.Loading) return
        _logout.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val result = authRepository.logout()
            if (result is Results.Success) {
                _user.postValue(Results.None)
                SessionManager.clear()
                // On success the session is wiped, the token from the response is stored, and the
                // more info is forced to reload.
                SessionManager.setToken(result.data.token, true)
                getMoreInfo(true)
            }
            // Other errors also clear the local session, but NO_INTERNET keeps it so the user
            // stays logged in.
            if (result is Results.Error && result.state != RequestState.NO_INTERNET) {
                SessionManager.clear()
                getMoreInfo(true)
            }
            _logout.postValue(result)
        }
    }

    fun deleteAccount() {
        if (_deleteAccount.value is Results.Loading) return
        _deleteAccount.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val result = authRepository.deleteAccount()
            _deleteAccount.postValue(result)
        }
    }

    /**
     * Uses the value setter, so it must run on the main thread; observers then receive None
     * instead of the last logout or delete outcome.
     */
    fun clear() {
        _logout.value = Results.None
        _deleteAccount.value = Results.None
    }
}
