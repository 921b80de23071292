/*
 * Runs the checkout requests for the screen and exposes each result as LiveData. Every request
 * method first checks its LiveData to skip duplicate work and marks it with the loading helper. It
 * then calls the repository on the IO dispatcher and posts the result back. The order fields are
 * mutable state read by finishCheckout and updateLocationInfo when their coroutines run, so they
 * should be set before those calls.
 */
package net.solmera.miswagstore.ui.fragments.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.InfoContentResponse
import net.solmera.miswagstore.model.data_models.responses.checkout.FinishCheckoutResponse
import net.solmera.miswagstore.model.data_models.responses.checkout.StartCheckoutResponse
import net.solmera.miswagstore.model.data_models.responses.checkout.pick.CitiesResponse
import net.solmera.miswagstore.model.repository.TransactionRepository
import net.solmera.miswagstore.ui.base.BaseViewModel
import net.solmera.miswagstore.utilities.getValidPhone
import net.solmera.miswagstore.utilities.loading

class CheckoutViewModel(private val repository: TransactionRepository) : BaseViewModel() {

    // Live data
    private val _location = MutableLiveData<Results<StartCheckoutResponse>>()
    val locationResult: LiveData<Results<StartCheckoutResponse>> = _location

    private val _cities = MutableLiveData<Results<CitiesResponse>>()
    val citiesResult: LiveData<Results<CitiesResponse>> = _cities

    private val _startCheckout = MutableLiveData<Results<StartCheckoutResponse>>()
    val startCheckoutResult: LiveData<Results<StartCheckoutResponse>> = _startCheckout

    private val _finishCheckout = MutableLiveData<Results<InfoContentResponse<FinishCheckoutResponse, Any>>>()
    val finishCheckoutResult: LiveData<Results<InfoContentResponse<FinishCheckoutResponse, Any>>> =
        _finishCheckout

    var selectedPayment: String? = null
    var orderAddress: String? = null
    var orderPhone: String? = null
    var orderNotes: String? = null
    var orderCity: String? = null

    fun finishCheckout() {
        // Ignores repeat calls while a finish request is in flight; once it completes, a new call
        // sends the order again.
        if (_finishCheckout.value is Results.Loading) return
        _finishCheckout.loading()
        // The repository call runs off the main thread, so the result is delivered with postValue
        // rather than setValue.
        viewModelScope.launch(Dispatchers.IO) {
            _finishCheckout.postValue(repository.finishCheckout(selectedPayment ?: "", orderNotes ?: ""))
        }
    }

    fun startCheckout(refresh: Boolean = false) {
        // Requests only when no value was ever set, or when refresh is true. After clear() the
        // value is Results.None, not null, so a plain startCheckout() does nothing until it is
        // called with refresh = true.
        if ((_startCheckout.value == null && _startCheckout.value !is Results.Loading) || refresh) {
            _startCheckout.loading()
            viewModelScope.launch(Dispatchers.IO) {
                _startCheckout.postValue(repository.startCheckout())
            }
        }
    }

    fun getCities() {
        // Cities load at most once per view model: any posted result, failed or not, blocks later
        // calls, and clear() does not reset it.
        if (_cities.value == null && _cities.value !is Results.Loading) {
            _cities.loading()
            viewModelScope.launch(Dispatchers.IO) {
                _cities.postValue(repository.getCities())
            }
        }
    }

    fun updateLocationInfo() {
        // The order fields are read when the coroutine runs. A new request waits only for one
        // still running, so an address corrected after an error is sent again.
        if (_location.value !is Results.Loading) {
            _location.loading()
            viewModelScope.launch(Dispatchers.IO) {
                _location.postValue(
                    repository.updateLocationInfo(
                        orderCity ?: "",
                        orderAddress ?: "",
                        orderPhone?.getValidPhone() ?: ""
                    )
                )
            }
        }
    }

    fun clear() {
        // Assigns with setValue, so clear() must run on the main thread; the cities and location
        // results keep their values.
        _startCheckout.value = Results.None
        _finishCheckout.value = Results.None
    }

}
