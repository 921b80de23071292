/*
 * Shows the shopping cart as a paged list of blocks above a price footer, and sends block actions
 * such as coupon apply/cancel and item count changes to a CartViewModel scoped to the host
 * activity. onCreateView runs init, observe and listener in that order. init sets up the
 * RecyclerView and starts a first-page load, observe routes cart and coupon results, and listener
 * connects paging, refresh, checkout and state-view clicks. handleCartResult is where each cart
 * Results value updates the loading flag, list, totals and state view. List children's states are
 * saved into the view model when the view is destroyed and restored after each successful load.
 */
package net.solmera.miswagstore.ui.fragments.cart

import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentCartBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.product.cart_product.CartInfo
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.adapters.BlocksAdapter
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.utilities.ImpressionsListener
import net.solmera.miswagstore.utilities.BlockLinearLayoutManager
import net.solmera.miswagstore.utilities.CartBlockItemDecoration
import net.solmera.miswagstore.utilities.RequestState
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.addPagingOnScrollListener
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.formatCurrency
import net.solmera.miswagstore.utilities.formatPrice
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.navigateOrBack
import net.solmera.miswagstore.utilities.restoreRecyclerViewChildrenState
import net.solmera.miswagstore.utilities.saveRecyclerViewChildrenState
import net.solmera.miswagstore.utilities.showAuthDialog
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.toast
import net.solmera.miswagstore.utilities.visible
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class CartFragment : BaseFragment<FragmentCartBinding>(R.layout.fragment_cart) {
    /**
     * Koin's sharedViewModel ties this instance to the activity, so its state outlives this
     * fragment's view; init calls clear() before loading again.
     */
    internal val viewModel: CartViewModel by sharedViewModel()

    /**
     * Every action first goes to the inherited actionClickListener; only the three local targets
     * below get extra handling here, and any other target gets the inherited handling alone.
     */
    private val localActionClickListener: (Action) -> Unit = { action: Action ->
        actionClickListener.invoke(action)
        when (action.target) {
            ActionType.LOCAL_APPLY_COUPON.name -> {
                val couponCode = action.map["APPLY_COUPON"].toString()
                viewModel.applyCoupon(couponCode)
            }

            ActionType.LOCAL_CANCEL_COUPON.name -> {
                viewModel.cancelCoupon()
            }

            ActionType.LOCAL_CART_ITEM_COUNT.name -> {
                // The current size id comes from actionId and the new one from the map's SIZE_ID.
                // A missing or non-numeric count becomes 0, so COUNT "abc" gives countOld 0.
                val sizeId = action.actionId ?: ""
                val countOld = action.map["COUNT"].toString().toIntOrNull() ?: 0
                val sizeIdNew = action.map["SIZE_ID"].toString()
                val countNew = action.map["COUNT_NEW"].toString().toIntOrNull() ?: 0

                viewModel.addOrUpdateCart(countNew, countOld, sizeId, sizeIdNew)
            }
        }
    }

    /**
     * The retry button on a failed page reloads from the first page (getCart(true)) instead of
     * retrying only the next page.
     */
    private val blocksAdapter: BlocksAdapter by lazy {
        BlocksAdapter(viewModel).apply {
            actionClickListener = localActionClickListener
            onPageRetryClicked = { viewModel.getCart(true) }
        }
    }

    override fun onCreateView() {
        init()
        observe()
        listener()
    }

    private fun init() {
        // listener() reads screenName when it registers the impressions listener, so it has to be
        // set here, before listener() runs.
        screenName = "cart"
        binding.blocksRV.adapter = blocksAdapter
        binding.blocksRV.layoutManager = BlockLinearLayoutManager(requireContext())
        // Item spacing is 12 dp, converted to pixels by toDp().
        binding.blocksRV.addItemDecoration(CartBlockItemDecoration(12.toDp()))
        binding.blocksRV.invalidateItemDecorations()
        // The shared view model is cleared before a fresh first-page request, so each new view
        // starts its load from the first page.
        viewModel.clear()
        viewModel.getCart(true)
    }

    private fun listener() {
        ImpressionsListener.addListenerForImpressions(binding.blocksRV, screenName, screenAlias)

        // Scroll paging calls getCart() without the flag to load the next page, while swipe
        // refresh, retry and coupon success pass true to start over.
        binding.blocksRV.addPagingOnScrollListener { viewModel.getCart() }
        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.getCart(true) }

        binding.continueButtonView.setOnClickListener {
            // Logged-in users go to checkout only when the adapter holds items and see an info
            // toast otherwise. Guests get the auth dialog, with a checkout navigation action only
            // when the cart is not empty and with a null action otherwise.
            if (SessionManager.isLoggedIn) {
                if (!blocksAdapter.isEmpty()) {
                    findNavController().navigate(
                        R.id.navigation_checkout,
                        null,
                        animationOptions
                    )
                } else {
                    activity?.toast(R.string.cart_empty_state, 1, ToastState.STATE_INFO)
                }
            } else {
                var action = if (!blocksAdapter.isEmpty()) {
                    Action(
                        target = ActionType.LOCAL_NAVIGATION.target
                    )
                } else null

                // The safe call skips the put when action is null, which happens for an empty
                // cart.
                action?.map?.put("navId", R.id.navigation_checkout)
                context?.showAuthDialog(findNavController(), action)
            }
        }

        binding.stateView.setOnStateClickListener {
            // In the EMPTY state the button leads to home; clicks in any other state reload the
            // cart from the first page.
            if (it == RequestState.EMPTY) {
                findNavController().navigateOrBack(
                    R.id.navigation_home,
                    null,
                    animationOptions
                )
            } else {
                viewModel.getCart(true)
            }
        }

        // Scroll back to the top when requested through the back stack entry's saved state
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>("scrollToTop")?.observe(viewLifecycleOwner) {
            // The flag is cleared so a recreated view does not scroll again on the same stored
            // flag.
            if (it != true) return@observe
            findNavController().currentBackStackEntry?.savedStateHandle?.set("scrollToTop", false)
            if (!blocksAdapter.isEmpty())
                binding.blocksRV.smoothScrollToPosition(0)
        }
    }

    private fun observe() {
        viewModel.cart.observe(viewLifecycleOwner) {
            handleCartResult(it)
        }

        viewModel.couponResult.observe(viewLifecycleOwner) {
            when (it) {
                is Results.Success -> {
                    val pdpInfoProduct = it.data
                    // A successful coupon triggers a full reload so the totals and blocks reflect
                    // the discount.
                    viewModel.getCart(true)
                    activity?.toast(
                        getString(R.string.coupon_applied),
                        state = ToastState.STATE_SUCCESS
                    )
                }

                is Results.Error -> {
                    activity?.toast(it.error.specificMessage, state = ToastState.STATE_ERROR)
                }

                else -> {}
            }
        }
    }

    private fun handleCartResult(result: Results<PagingInfoResponse<CartInfo>>) {
        // Only Loading turns on the adapter's progress item, and the swipe spinner stops on any
        // other result, success or error.
        val showLoading = result is Results.Loading
        blocksAdapter.inProgress = showLoading

        if (!showLoading) binding.swipeRefreshLayout.isRefreshing = false

        if (result is Results.Success) {
            val info = result.data.info
            val data = result.data.content ?: ArrayList()

            blocksAdapter.addAll(data)
            // Restoring after addAll lets saved child states apply to the items just bound.
            binding.blocksRV.restoreRecyclerViewChildrenState(viewModel)

            if (info != null) {
                // Both strings are built the same way, so restylePriceViews can compare them as
                // text. A null total gives 0 formatted, and a null currency leaves a trailing
                // space, as in "<formatted 0> ".
                val price = "${
                    (info.totalPrice ?: 0).formatPrice()
                } ${info.currency?.formatCurrency() ?: ""}"
                val priceAfterDiscount =
                    "${
                        (info.totalPriceAfterDiscount ?: 0).formatPrice()
                    } ${info.currency?.formatCurrency() ?: ""}"

                binding.priceTextView.text = price

                // The note reads span1 + span2 + span3, and only span2 is green and bold. With
                // span1 "Win " (length 4) and span2 "250 points" (length 10), the spans cover
                // indices 4 to 14, end exclusive.
                if (info.totalPoints != null && info.totalPoints!! > 0) {
                    val color =
                        ContextCompat.getColor(requireContext(), R.color.green)
                    val win = getString(R.string.win)
                    val point = getString(R.string.point)
                    val onCheckOut = getString(R.string.on_checkout)
                    // totalPoints is turned into a string first, so formatPrice is applied to its
                    // text form.
                    val pointsMainUnit = info.totalPoints.toString().formatPrice()
                    val span1 = "$win "
                    val span2 = "$pointsMainUnit $point"
                    val span3 = " $onCheckOut"
                    val fullText = "$span1$span2$span3"
                    val spannable = SpannableString(fullText)

                    val startIndex1 = span1.length
                    val endIndex1 = startIndex1 + span2.length
                    spannable.setSpan(
                        ForegroundColorSpan(color),
                        startIndex1,
                        endIndex1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(
                        StyleSpan(Typeface.BOLD),
                        startIndex1,
                        endIndex1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    binding.priceNoteTextView.text = spannable
                    binding.priceNoteTextView.visible()
                } else binding.priceNoteTextView.gone()

                // Restyling is only done when info is present; a success without info keeps the
                // previous footer.
                restylePriceViews(price, priceAfterDiscount)
            }
        }

        if (result is Results.Error)
            // Errors become an error item in the adapter, and that item's retry reloads the first
            // page.
            blocksAdapter.addError(result)

        // The state view gets the raw result together with whether the adapter is empty, and uses
        // them to choose between list, empty and error displays.
        binding.stateView.setState(result, blocksAdapter.isEmpty())
    }


    private fun restylePriceViews(price: String, priceAfterDiscount: String) {
        // When the totals differ, the original price is shrunk to 12 size and struck through, and
        // the discounted price is shown next to it.
        if (price != priceAfterDiscount) {
            binding.priceTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.text_size_12)
            )
            binding.finalPriceTextView.visible()
            binding.finalPriceTextView.text = priceAfterDiscount

            binding.priceTextView.paintFlags =
                binding.priceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            binding.priceTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.text_size_14)
            )
            // Clearing with and-inv removes only the strike-through flag and keeps every other
            // paint flag.
            binding.priceTextView.paintFlags =
                binding.priceTextView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            binding.finalPriceTextView.gone()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.blocksRV.saveRecyclerViewChildrenState(viewModel)
    }

}
