/*
 * Shows the user's paged orders. The fragment observes a paging LiveData from OrdersViewModel and
 * hands each emission to OrdersPagingAdapter, whose load states drive stateView. A "refresh" flag
 * in the back-stack entry's saved state, or a tap on stateView, asks the view model for a forced
 * reload.
 */
package net.solmera.miswagstore.ui.fragments.orders

import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentOrdersBinding
import net.solmera.miswagstore.ui.adapters.OrdersPagingAdapter
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.navigateOrBack
import net.solmera.miswagstore.utilities.RequestState

import org.koin.androidx.viewmodel.ext.android.viewModel

class OrdersFragment : BaseFragment<FragmentOrdersBinding>(R.layout.fragment_orders) {

    private val viewModel: OrdersViewModel by viewModel()
    private val adapter = OrdersPagingAdapter()
    /**
     * The stream observed now, kept so getOrders can tell a new LiveData from the current one and
     * drop the old observer.
     */
    private var ordersLiveData: LiveData<*>? = null

    override fun onCreateView() {
        super.onCreateView()
        // The view is new, so the earlier observer belonged to the old view lifecycle, and
        // clearing this makes getOrders observe again even if the view model returns the same
        // LiveData.
        ordersLiveData = null
        init()
        listener()
        getOrders()
    }

    private fun init() {
        screenName = "orders"
        adapter.actionClickListener = actionClickListener
        binding.ordersRV.adapter = adapter

        if (findNavController().currentBackStackEntry?.savedStateHandle?.get<Boolean>("refresh") == true){
            // Resetting the flag stops a later view recreation from forcing another reload.
            findNavController().currentBackStackEntry?.savedStateHandle?.set("refresh", false)
            getOrders(true)
        }
    }

    private fun listener() {
        binding.stateView.setOnStateClickListener { state ->
            if (state == RequestState.EMPTY) {
                // For EMPTY the button leads home, and any other state retries with a forced
                // refresh.
                findNavController().navigateOrBack(
                    R.id.navigation_home,
                    navOptions = animationOptions
                )
            } else
                getOrders(true)
        }

        adapter.addLoadStateListener { loadState ->
            val isEmpty = adapter.itemCount == 0
            // isEmpty reads the item count at each load-state change, which lets stateView tell an
            // empty result from a filled list.
            binding.stateView.setState(loadState, isEmpty) {}
        }
    }

    private fun getOrders(refresh: Boolean = false) {
        val liveData = viewModel.getOrders(refresh)
        // Observing the same LiveData again would add a second observer and submit each PagingData
        // twice.
        if (liveData === ordersLiveData) return
        ordersLiveData?.removeObservers(viewLifecycleOwner)
        ordersLiveData = liveData
        liveData.observe(viewLifecycleOwner) {
            // submitData is a suspending call, so it is launched in a coroutine instead of running
            // inside the observer.
            lifecycleScope.launch(Dispatchers.IO) {
                adapter.submitData(it)
            }
        }
    }

}
