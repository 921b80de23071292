/*
 * Keeps order details and cancel results as LiveData for the screen to observe. Each request first
 * marks its LiveData as loading, then calls the repository on the IO dispatcher and posts the
 * result. Both calls pass orderId to the repository, so it must be set before either one runs.
 */
package net.solmera.miswagstore.ui.fragments.order_details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.MetaResponse
import net.solmera.miswagstore.model.data_models.responses.order_details.CancelOrderMeta
import net.solmera.miswagstore.model.data_models.responses.order_details.OrderResponse
import net.solmera.miswagstore.model.repository.TransactionRepository
import net.solmera.miswagstore.utilities.loading

class SingleOrderViewModel(private val repository: TransactionRepository) : ViewModel() {

    private val _orderDetails = MutableLiveData<Results<OrderResponse>>()
    private val _cancelResult = MutableLiveData<Results<MetaResponse<CancelOrderMeta>>>()

    val orderDetailsResult: LiveData<Results<OrderResponse>> = _orderDetails
    val cancelResult: LiveData<Results<MetaResponse<CancelOrderMeta>>> = _cancelResult

    /**
     * Starts empty and is passed to the repository unchanged, so callers assign it before loading
     * or cancelling.
     */
    var orderId: String = ""

    fun getOrderDetails(refresh: Boolean = false) {
        // Fetch only when nothing has been loaded yet, unless a refresh is requested
        if ((_orderDetails.value != null || _orderDetails.value is Results.Loading) && !refresh)
            // Any value already held, whether loading or finished, skips the fetch, so only
            // refresh = true reloads an order that has been fetched once.
            return
        _orderDetails.loading()
        viewModelScope.launch(Dispatchers.IO) {
            repository.getOrderDetails(orderId).also {
                // postValue is needed because this block runs on an IO thread, where setValue
                // would throw.
                _orderDetails.postValue(it)
            }
        }
    }

    fun cancelOrder() {
        // Only an in-flight cancel blocks a new one, so after a success or failure a further call
        // sends another cancel request.
        if (_cancelResult.value != null && _cancelResult.value is Results.Loading)
            return
        _cancelResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            repository.cancelOrder(orderId).also {
                _cancelResult.postValue(it)
            }
        }
    }
}
