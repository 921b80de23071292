package net.solmera.miswagstore.ui.fragments.orders

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import net.solmera.miswagstore.model.data_models.responses.orders.Order
import net.solmera.miswagstore.model.data_models.responses.orders.OrderUiModel
import net.solmera.miswagstore.model.repository.TransactionRepository
import net.solmera.miswagstore.utilities.formatDate
import net.solmera.miswagstore.utilities.toDate

class OrdersViewModel(
    private val repository: TransactionRepository
) : ViewModel() {
    private var orders: LiveData<PagingData<OrderUiModel>>? = null
    /**
     * The same LiveData is returned on every call so observers keep one paging stream. Passing
     * refresh=true builds a new stream from the repository.
     */
    fun getOrders(refresh: Boolean): LiveData<PagingData<OrderUiModel>> {
        if (orders != null && !refresh) {
            return orders!!
        }
        // Pages are cached in viewModelScope as raw Orders, and the separator mapping runs on top
        // of that cached stream.
        var result: LiveData<PagingData<Order>> =
            repository.getOrders().cachedIn(viewModelScope)
        orders = addSeparator(result)
        return orders!!
    }

    private fun addSeparator(liveData: LiveData<PagingData<Order>>): LiveData<PagingData<OrderUiModel>> {

        return liveData.map { pagingData ->
            pagingData.map { order -> OrderUiModel.OrderModel(order) }
                .insertSeparators { before: OrderUiModel.OrderModel?, after: OrderUiModel.OrderModel? ->
                    // neighbours are passed in reverse order
                    shouldSeparate(after, before)
                        ?.takeIf { it.isNotEmpty() }?.let { OrderUiModel.SeparatorModel(it) }
                }
        }
    }

    /**
     * Returns the header label to place before `before`. At the start of the list (`after` is
     * null) it is `before`'s date. Between two orders there is a label only when afterDate is at
     * least one whole day later or falls on a different calendar date. No label follows the last
     * order.
     */
    private fun shouldSeparate(
        before: OrderUiModel.OrderModel?,
        after: OrderUiModel.OrderModel?
    ): String? {
        val beforeDate = before?.order?.createdAt?.toDate("yyyy-MM-dd'T'HH:mm:ss")
        val afterDate =
            after?.order?.createdAt?.toDate("yyyy-MM-dd'T'HH:mm:ss")
        if (afterDate != null) {
            return if (beforeDate != null) {
                val diffTime = afterDate.time - beforeDate.time
                // Integer division truncates, so 36 hours gives 1 day, while 23 hours gives 0;
                // the calendar dates are compared as well.
                val days = (diffTime / (1000 * 60 * 60 * 24)).toInt()
                if (days > 0 ||
                    beforeDate.formatDate("yyyy/MM/dd") != afterDate.formatDate("yyyy/MM/dd")
                ) {
                    beforeDate.formatDate("yyyy/MM/dd")
                } else null
            } else null
        } else {
            return beforeDate?.formatDate("yyyy/MM/dd")
        }
    }
}
