/*
 * Shows one order's details. An Action argument supplies the order id, and the fragment asks the
 * view model for details, then fills the tracking, product and price lists and the order summary
 * whenever a successful details result arrives. Server flags decide which of the support, review
 * and cancel buttons are visible. Their clicks read the latest details result and either dispatch
 * a server action through actionClickListener or call cancelOrder. A successful cancel flags the
 * previous screen for refresh, leaves this screen and tracks an analytics event.
 */
package net.solmera.miswagstore.ui.fragments.order_details

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.navigation.fragment.findNavController
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentOrderSingleBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.checkout.CheckoutPrice
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.ui.adapters.CheckoutPriceAdapter
import net.solmera.miswagstore.ui.adapters.OrderProductAdapter
import net.solmera.miswagstore.ui.adapters.OrderTrackingAdapter
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.utilities.SimpleListItemDecoration
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.formatDate
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.getAnalyticsProperties
import net.solmera.miswagstore.utilities.intColorStateList
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

class SingleOrderFragment :
    BaseFragment<FragmentOrderSingleBinding>(R.layout.fragment_order_single) {

    private val viewModel: SingleOrderViewModel by viewModel()
    private val priceAdapter = CheckoutPriceAdapter()
    private val trackingAdapter = OrderTrackingAdapter()
    private val productAdapter = OrderProductAdapter(actionClickListener)

    /**
     * init runs first, so the order id is set and the fetch is started before the observers and
     * click listeners are attached.
     */
    override fun onCreateView() {
        super.onCreateView()
        init()
        observe()
        listener()
    }

    private fun init() {

        screenName = "order_detail"

        val action = arguments?.getParcelable<Action>("action")
        // A missing argument or action id leaves an empty order id, which is still requested and
        // later displayed as just "#".
        viewModel.orderId = action?.actionId ?: ""
        viewModel.getOrderDetails()
        binding.trackingRV.adapter = trackingAdapter
        binding.productRV.adapter = productAdapter
        binding.priceRv.adapter = priceAdapter
        binding.productRV.addItemDecoration(12.toDp().let { SimpleListItemDecoration(it) })
        // Forces the decoration offsets to be recomputed so the added spacing applies to items
        // already laid out.
        binding.productRV.invalidateItemDecorations()


    }

    private fun observe() {

        viewModel.cancelResult.observe(viewLifecycleOwner) {
            if (it is Results.Success) {
                val response = it.data
                // The refresh flag is written to the previous entry's saved state before popping,
                // so that screen can read it once it is shown again. With no previous entry
                // nothing is set, but the pop still runs.
                findNavController().previousBackStackEntry?.savedStateHandle?.set("refresh", true)
                findNavController().popBackStack()
                // Without response meta the event is still tracked, with an empty property map.
                val props = response?.meta?.getAnalyticsProperties() ?: mutableMapOf()
                Analytics.trackEvent("Order Cancelled", props)
            }
        }

        viewModel.orderDetailsResult.observe(viewLifecycleOwner) {
            // The state view receives every result, including non-success ones, while the content
            // below is only filled on success.
            binding.stateView.setState(it)
            if (it is Results.Success) {
                val data = it.data
                // Clearing before adding keeps a repeated success, such as one after a retry, from
                // duplicating the tracking states.
                trackingAdapter.clear(false)
                trackingAdapter.addAll(data.info?.states ?: arrayListOf())
                // Each button is shown only when its flag is exactly true, so a null flag or
                // missing info hides it.
                binding.cancelButtonView.visibility = if (data.info?.actionsVisibility?.cancel == true) View.VISIBLE else View.GONE
                binding.reviewButtonView.visibility = if (data.info?.actionsVisibility?.review == true) View.VISIBLE else View.GONE
                binding.supportButtonView.visibility = if (data.info?.actionsVisibility?.support == true) View.VISIBLE else View.GONE

                binding.reviewButtonView.apply {
                    text = data.info?.reviewButton?.text ?: ""
                    // Only the "filled" style switches to the blue background, and any other style
                    // or null keeps the current one.
                    if (data.info?.reviewButton?.style == "filled") setBlueBackground()
                }


                // The shared order layout's total and action rows are hidden on this screen.
                binding.orderLayout.apply {
                    totalTitleTextView.gone()
                    totalPriceTextView.gone()
                    actionContainer.gone()
                    actionLineView.gone()
                    totalLineView.gone()
                }

                val date = data.info?.createdAt?.formatDate("d MMM - hh:mm aa")
                val orderId = "#${viewModel.orderId}"
                val note = data.info?.notes
                val address = "${data.info?.location?.city}\n${data.info?.location?.address}"
                val paymentMethod = data.info?.paymentMethod?.label
                val bgColor = data.info?.state?.bgColor?.intColorStateList()
                val stateName = data.info?.state?.name
                val color = data.info?.state?.color?.intColorStateList()

                // The note and payment rows, each with its title, divider and text, are shown only
                // when their value is non-null and non-empty.
                val showNote = !note.isNullOrEmpty()
                val showPayment = !paymentMethod.isNullOrEmpty()

                binding.orderLayout.apply {

                    textView4.visibility = if (showNote) View.VISIBLE else View.GONE
                    noteLineView.visibility = if (showNote) View.VISIBLE else View.GONE
                    noteTextView.visibility = if (showNote) View.VISIBLE else View.GONE

                    noteTextView.maxLines = 10

                    textView6.visibility = if (showPayment) View.VISIBLE else View.GONE
                    paymentTextView.visibility = if (showPayment) View.VISIBLE else View.GONE
                    paymentLineView.visibility = if (showPayment) View.VISIBLE else View.GONE


                }


                val top = data.info?.price?.topList ?: arrayListOf()
                val bottom = data.info?.price?.bottomList ?: arrayListOf()
                val chsList = arrayListOf<CheckoutPrice>()
                chsList.addAll(top)

                // A separator entry is inserted only when both lists have items. For example, two
                // top items and one bottom item give four entries: two top, the separator, then
                // one bottom. An empty top list with three bottom items gives just those three.
                if (top.isNotEmpty() && bottom.isNotEmpty()) {
                    chsList.add(
                        CheckoutPrice(
                            type = "TYPE_LINE_SEPARATOR"
                        )
                    )
                }

                chsList.addAll(bottom)
                priceAdapter.addAll(chsList)

                productAdapter.addAll(data.content)

                binding.orderLayout.apply {
                    dateTextView.text = date
                    noteTextView.text = note
                    stateTextView.text = stateName
                    paymentTextView.text = paymentMethod
                    orderIdTextView.text = orderId
                    addressTextView.text = address
                    // The state's bgColor tints the container, and its color tints both the dot
                    // and the state text.
                    stateContainer.backgroundTintList = bgColor
                    stateColorView.backgroundTintList = color
                    stateTextView.setTextColor(color)
                }


            }
        }

    }

    private fun listener() {

        binding.supportButtonView.setOnClickListener {
            // Reads the latest result held by the view model. If it is not a success, data is null
            // and the click does nothing.
            val data = (viewModel.orderDetailsResult.value as? Results.Success)?.data

            data?.info?.supportAction?.let { actionClickListener(it) }
        }

        binding.reviewButtonView.setOnClickListener {
            val data = (viewModel.orderDetailsResult.value as? Results.Success)?.data

            data?.info?.reviewButton?.action?.let { actionClickListener(it) }
        }

        binding.cancelButtonView.setOnClickListener {

            val data = (viewModel.orderDetailsResult.value as? Results.Success)?.data

            // A server cancel_action is dispatched; without one the order is cancelled here
            data?.info?.cancelAction?.let { actionClickListener(it) } ?: viewModel.cancelOrder()

        }

        binding.orderLayout.orderIdTextView.setOnClickListener {

            // Copies the raw id, without the "#" prefix shown in the text view.
            val orderId = viewModel.orderId

            // With no context or no clipboard service, the copy is skipped, but the toast still
            // shows when an activity is attached.
            val clipboard =
                context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            val clip = ClipData.newPlainText("OrderId", orderId)
            clipboard?.setPrimaryClip(clip)
            activity?.toast(
                getString(R.string.order_id_copied),
                state = ToastState.STATE_SUCCESS
            )

        }

        binding.stateView.setOnStateClickListener {
            // Retrying from the state view passes true, whereas the first fetch in init uses the
            // call's default argument.
            viewModel.getOrderDetails(true)
        }

    }

}
