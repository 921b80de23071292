/*
 * Shows the checkout screen and submits the order. It binds a start-checkout response, either
 * passed in the arguments or loaded through the view model, into price lists, payment methods and
 * an address block. When the finish result succeeds, it reports analytics and Adjust events,
 * resets the cart count and hands a follow-up action to the home destination. The payment choice
 * and the notes the user types live in the view model, and the confirm button reads them there.
 */
package net.solmera.miswagstore.ui.fragments.checkout

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentCheckoutBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.checkout.StartCheckoutResponse
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.adapters.CheckoutPriceAdapter
import net.solmera.miswagstore.ui.adapters.PaymentMethodsAdapter
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.blocks.AdjustEvents
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.addAnalyticsProperties
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.getAnalyticsProperties
import net.solmera.miswagstore.utilities.navigateOrBack
import net.solmera.miswagstore.utilities.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

class CheckoutFragment : BaseFragment<FragmentCheckoutBinding>(R.layout.fragment_checkout) {

    private val viewModel by viewModel<CheckoutViewModel>()
    private val topAdapter = CheckoutPriceAdapter()
    private val bottomAdapter = CheckoutPriceAdapter()
    private val paymentAdapter = PaymentMethodsAdapter {
        viewModel.selectedPayment = it?.id
    }
    /**
     * Null until the first successful start result reads the session flag; after that it stays
     * fixed for this fragment, even once the flag is cleared.
     */
    private var isFirstCheckout: Boolean? = null

    override fun onCreateView() {
        super.onCreateView()
        init()
        observe()
        listener()
    }

    private fun init() {
        screenName = "checkout"
        viewModel.clear()
        binding.topRv.adapter = topAdapter
        binding.bottomRV.adapter = bottomAdapter
        binding.paymentRV.adapter = paymentAdapter

        // Bind a checkout response passed in the arguments instead of
        // starting a new checkout.
        val preloaded = arguments?.getParcelable<StartCheckoutResponse>("checkoutResponse")
        // On this path isFirstCheckout is still null, so the Checkout Started event records
        // first_purchase as 0.
        if (preloaded != null) {
            bindCheckoutResponse(preloaded)
        } else {
            viewModel.startCheckout(true)
        }
    }

    private fun observe() {
        viewModel.startCheckoutResult.observe(viewLifecycleOwner) { result ->
            binding.stateView.setState(result)
            if (result is Results.Success) {
                // The flag is read before bindCheckoutResponse, so Checkout Started carries the
                // first-checkout value. It is then cleared in the session, so a later checkout in
                // a new fragment does not count as unique.
                if (isFirstCheckout == null) {
                    isFirstCheckout = SessionManager.getIsFirstCheckout()
                }
                bindCheckoutResponse(result.data)

                Analytics.adjustEvent(AdjustEvents.BEGIN_CHECKOUT)
                if (isFirstCheckout == true) {
                    Analytics.adjustEvent(AdjustEvents.UNIQUE_BEGIN_CHECKOUT)
                    SessionManager.setIsFirstCheckout(false)
                }
            }
            if (result is Results.Error) {
                activity?.toast(result.error.specificMessage, state = ToastState.STATE_ERROR)
            }
        }
        viewModel.finishCheckoutResult.observe(viewLifecycleOwner) { result ->
            binding.confirmButtonView.inProgress = result is Results.Loading
            if (result is Results.Success) {
                SessionManager.setCartCountLiveData(0)
                // eventsData starts from the info's analytics properties, or an empty map when
                // info is null, and always gets a notes entry.
                val action = result.data.info?.action
                val eventsData =
                    result.data.info?.getAnalyticsProperties()
                        ?: mutableMapOf()

                eventsData["notes"] = viewModel.orderNotes ?: ""
                // The action goes into the home entry's saved state before the pop. Home stays on
                // the stack because inclusive is false, so it can read popAction once it is shown
                // again.
                if (action != null) {
                    findNavController()
                        .getBackStackEntry(R.id.navigation_home)
                        .savedStateHandle
                        .getLiveData<Action>("popAction")
                        .postValue(action)
                    findNavController().popBackStack(R.id.navigation_home, false)
                }

                // First-purchase tracking runs only when the order is already complete, meaning
                // requiresPayment is not true.
                if (result.data.info?.firstPurchase == true &&
                    result.data.info?.requiresPayment != true
                ) {
                    val adjustEvent = AdjustEvent(AdjustEvents.FIRST_PURCHASE.event).apply {
                        // Each setRevenue call stores both amount and currency, so when both
                        // totals are positive the later USD call is the one that remains. For
                        // example, IQD 25000 and USD 0 gives revenue 25000.0 in IQD.
                        with(result.data.info?.grandTotalIQD ?: 0) {
                            if (this > 0) {
                                setRevenue(
                                    toDouble(),
                                    "IQD"
                                )
                            }
                        }
                        with(result.data.info?.grandTotalUSD ?: 0) {
                            if (this > 0) {
                                setRevenue(
                                    toDouble(),
                                    "USD"
                                )
                            }
                        }
                    }
                    Adjust.trackEvent(
                        adjustEvent
                    )

                    Analytics.trackEvent(
                        "First Purchase",
                        eventsData
                    )
                    Analytics.intercomEvent("FirstPurchase", eventsData)
                }
                // Order-submitted and purchase events also skip orders that still require payment.
                if (result.data.info?.requiresPayment != true) {
                    Analytics.intercomEvent("OrderSubmitted", eventsData)
                    Analytics.adjustEvent(AdjustEvents.PURCHASE)
                }
            }
            if (result is Results.Error) {
                activity?.toast(result.error.specificMessage, state = ToastState.STATE_ERROR)
            }
        }
    }

    private fun listener() {
        binding.stateView.setOnStateClickListener {
            viewModel.startCheckout(true)
        }
        binding.confirmButtonView.setOnClickListener {
            // No order is sent without a payment method. One is normally preselected from the
            // first option, so this case appears when the response listed no methods.
            if (viewModel.selectedPayment == null) {
                activity?.toast(R.string.select_payment_method_first, state = ToastState.STATE_INFO)
                return@setOnClickListener
            }
            viewModel.finishCheckout()
        }
        binding.notesEditText.doAfterTextChanged {
            // Every edit overwrites the stored notes, which are later added to the analytics map.
            viewModel.orderNotes = it.toString()
        }
        binding.addressContainer.setOnClickListener {
            pickAddress()
        }
        binding.editLocationButtonView.setOnClickListener {
            pickAddress()
        }

    }

    private fun pickAddress() {
        // Only a Success result carries location info, so the picker receives null when none is
        // available.
        val chosenAddress =
            (viewModel.startCheckoutResult.value as? Results.Success)?.data?.info?.locationInfo
        val args = bundleOf("info" to chosenAddress)
        findNavController().navigateOrBack(
            R.id.navigation_pick_address,
            args, animationOptions
        )
    }

    private fun bindCheckoutResponse(response: StartCheckoutResponse) {
        // When the response has no info, nothing is bound and no Checkout Started event is sent.
        val info = response.info ?: return
        val priceBreakDown = info.priceBreakDown
        val topList = priceBreakDown?.topList ?: arrayListOf()
        val bottomList = priceBreakDown?.bottomList ?: arrayListOf()
        val options = info.paymentMethods ?: arrayListOf()
        val locationInfo = info.locationInfo
        val chosenAddress = locationInfo != null
        // With an address, the container is tinted white and the icon is untinted. Without one,
        // the background tint is cleared and the icon turns red.
        val buttonsBackgroundColor =
            if (chosenAddress) ContextCompat.getColorStateList(requireContext(), R.color.white)
            else null

        val buttonsIconColor =
            if (!chosenAddress) ContextCompat.getColorStateList(requireContext(), R.color.solmera_red)
            else null
        topAdapter.addAll(topList)
        bottomAdapter.addAll(bottomList)
        paymentAdapter.addAll(options)
        // An earlier selection survives a rebind, for example after returning from the address
        // picker; otherwise the first method's id is used, or null if the list is empty.
        if (viewModel.selectedPayment == null) {
            viewModel.selectedPayment = options.firstOrNull()?.id
        }
        binding.addressTextView.isVisible = chosenAddress
        binding.pickAddressTextView.isVisible = !chosenAddress
        binding.editLocationButtonView.isVisible = chosenAddress
        binding.addressContainer.backgroundTintList = buttonsBackgroundColor
        binding.addressIconImageView.imageTintList = buttonsIconColor
        locationInfo?.apply {
            // The address shows on three lines: city name, address, then phone number.
            binding.addressTextView.text = "${city?.name}\n${address}\n${phoneNumber}"
        }

        // Track Checkout Started event.
        val checkoutAnalytics: MutableMap<String, Any?> = mutableMapOf()
        checkoutAnalytics.addAnalyticsProperties(info.meta)
        // first_purchase is 1 only when the cached flag is true, so it is 0 on the preloaded path.
        checkoutAnalytics["first_purchase"] = if (isFirstCheckout == true) 1 else 0
        Analytics.trackEvent("Checkout Started", checkoutAnalytics)
    }
}
