/*
 * A base fragment that inflates a data-binding layout, times each visit for screen analytics, and
 * turns server-driven Action objects into analytics events and navigation. Subclasses pass a
 * layout id; onCreateView stores the binding and then calls the no-argument hook. Actions reach
 * actionClickListener in three ways: from callers directly, from a "popAction" saved-state entry
 * observed on every resume, and from an "action" entry observed once the view exists. The listener
 * logs analytics first and then, in a separate step, dispatches on the action's target.
 * Destinations include navigation graph screens, bottom sheets, Intercom content, the clipboard,
 * external intents and wishlist calls on the shared CoreViewModel.
 */
package net.solmera.miswagstore.ui.base

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.IntercomContent
import io.sentry.Sentry
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FilterBarBinding
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.activities.main.MainActivity
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.ui.blocks.AdjustEvents
import net.solmera.miswagstore.ui.dialogs.ProductVariationBottomSheet
import net.solmera.miswagstore.ui.dialogs.WebBottomSheet
import net.solmera.miswagstore.ui.fragments.wishlist.CoreViewModel
import net.solmera.miswagstore.utilities.addCollectionProperties
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.inBackStack
import net.solmera.miswagstore.utilities.navigateOrBack
import net.solmera.miswagstore.utilities.openIntercom
import net.solmera.miswagstore.utilities.showAuthDialog
import net.solmera.miswagstore.utilities.toast
import net.solmera.miswagstore.utilities.visible
import net.solmera.miswagstore.utilities.visitLink
import net.solmera.miswagstore.utilities.ToastState

/**
 * layoutId is read only at inflation. VDB must be the binding class generated for that layout, or
 * the unchecked assignment from DataBindingUtil.inflate fails when the binding is used.
 */
open class BaseFragment<VDB : ViewDataBinding>(private val layoutId: Int) : Fragment() {

    /**
     * Koin's sharedViewModel scopes CoreViewModel to the host activity, so every fragment built on
     * this base shares one instance for wishlist changes and action events.
     */
    private val viewModel by sharedViewModel<CoreViewModel>()

    private var _binding: VDB? = null
    /**
     * Throws a NullPointerException if read before onCreateView has assigned _binding.
     */
    val binding: VDB
        get() = _binding!!

    /**
     * Set at construction and reset in onResume (only for named screens) and by resetStartTime.
     * needRefresh, onPause and getScreenLifeTimeInSeconds all measure from it. needRefresh uses
     * integer seconds, so 1800.9 s truncates to 1800 and is still false.
     */
    private var startTime: Long = System.currentTimeMillis()

    /**
     * An empty screenName switches off all lifecycle analytics: no screen events, no destination
     * label and no popAction observer. screenAlias is also sent as variationId for ITEM_BROWSE.
     */
    var screenName = ""
    var screenAlias = ""

    /**
     * Merged into product-click and wishlist event properties through addCollectionProperties. It
     * may stay null.
     */
    var collectionMap: Map<String, String>? = null

    /**
     * Two independent when blocks run in order: the first only records analytics, the second acts
     * on the target. The first picks a single branch, so product targets take precedence over the
     * CTA marker. The generic trackEventAction runs only when neither matched and localType is
     * null or empty. action.map is changed in place, so the same Action object keeps the added
     * keys if it is passed around later.
     */
    val actionClickListener: (Action) -> Unit = { action ->
        if (action.hasEvent == true) {
            // Comparing with true treats a null hasEvent as false.
            viewModel.getActionEvent(action.actionId, action.target, screenAlias, screenName)
        }
        when {
            action.target == ActionType.ITEM.target ||
                    action.target == ActionType.PRODUCT.target ||
                    action.target == ActionType.PRODUCTS.target -> {
                // Source keys are added only when non-empty, so an unnamed screen sends no
                // screen_source fields.
                if (screenAlias.isNotEmpty()) action.map["screen_source_id"] = screenAlias
                if (screenName.isNotEmpty()) action.map["screen_source"] = screenName
                addCollectionProperties(action.map, collectionMap)
                Analytics.trackEvent(
                    "Product Clicked",
                    action.map
                )
            }
            // Unlike the product branch, the screen keys are written even when empty. The marker
            // key is removed before tracking so it is not sent as a property.
            action.map.containsKey("hasProductCTAEvent") -> {
                action.map["screen_id"] = screenAlias
                action.map["screen_name"] = screenName
                action.map.remove("hasProductCTAEvent")
                Analytics.trackEvent(
                    "Product CTA Clicked",
                    action.map
                )
            }
            action.localType.isNullOrEmpty() -> {
                Analytics.trackEventAction(action, screenName, screenAlias)
            }
        }
        when (action.target) {
            ActionType.LOCAL_SEARCH_BAR.target -> findNavController().navigate(
                R.id.navigation_search,
                null,
                animationOptions
            )
            ActionType.PRODUCT_BOTTOM_SHEET.target -> {
                // Missing ids and map values fall back to empty strings rather than skipping the
                // sheet.
                val productId = action.actionId ?: ""
                val title = action.map["title"]?.toString() ?: ""
                val blockSource = action.map["block_id_source"]?.toString() ?: ""
                val bottomSheet = ProductVariationBottomSheet.newInstance(
                    productId,
                    title,
                    screenName,
                    screenAlias,
                    blockSource
                )
                // childFragmentManager ties the sheet to this fragment's lifecycle.
                bottomSheet.show(childFragmentManager)
            }

            ActionType.NOTIFICATIONS.target -> findNavController().navigate(
                R.id.navigation_moe_cards,
                null,
                animationOptions
            )
            ActionType.HELP.target -> {
                openIntercom()
            }
            ActionType.SHOW_SURVEY.target -> {
                // A null actionId means no survey is shown. The same holds for the conversation
                // and help-centre branches below.
                action.actionId?.let { surveyId ->
                    Intercom.client().presentContent(IntercomContent.Survey(surveyId))
                }
            }
            ActionType.OPEN_CONVERSATION.target -> {
                action.actionId?.let { conversationId ->
                    Intercom.client().presentContent(IntercomContent.Conversation(conversationId))
                }
            }
            ActionType.FEEDBACK_FLOW.target -> {
                action.actionId?.let { collectionId ->
                    Intercom.client().presentContent(
                        IntercomContent.HelpCenterCollections(listOf(collectionId))
                    )
                }
            }
            ActionType.L1.target,
            ActionType.L2.target,
            ActionType.L3.target,
            ActionType.L4.target,
            ActionType.LEGO.target,
            ActionType.VIEW.target,
            ActionType.PRESET.target,
            ActionType.DYNAMIC_PRESET.target -> {
                // The whole Action travels under the "action" key. bundleOf throws
                // IllegalArgumentException for value types a Bundle cannot hold.
                val bundle =
                    bundleOf("action" to action)
                findNavController().navigate(
                    R.id.navigation_preset,
                    bundle,
                    animationOptions
                )
            }
            ActionType.DEPARTMENTS.target,
            ActionType.SUBDIVISION.target -> {
            }
            ActionType.URL.target -> {
                val url = action.actionId
                // If the fragment is detached (no context) or the id is null, nothing is opened.
                context?.let { if (url != null) visitLink(it, url) }
            }
            ActionType.WEBPAGE.target -> {
                val bundle = bundleOf("action" to action)
                findNavController().navigate(
                    R.id.navigation_webpage,
                    bundle,
                    animationOptions
                )
            }
            ActionType.WEBPAGE_BOTTOM_SHEET.target -> {
                val id = action.actionId ?: ""
                val webBottomSheet = WebBottomSheet.newInstance(id)
                webBottomSheet.show(childFragmentManager)
            }
            ActionType.MY_WISHLIST.target -> findNavController().navigate(
                R.id.navigation_wishlist,
                null,
                animationOptions
            )
            ActionType.MERCHANTS.target -> {
                val bundle = bundleOf("isMerchant" to true)
                findNavController().navigate(
                    R.id.navigation_all_brands,
                    bundle,
                    animationOptions
                )
            }
            ActionType.BRANDS.target -> {
                val bundle = bundleOf("isMerchant" to false)
                findNavController().navigate(
                    R.id.navigation_all_brands,
                    bundle,
                    animationOptions
                )
            }
            ActionType.BRAND.target,
            ActionType.STATIC.target,
            ActionType.L1_ITEMS.target,
            ActionType.L2_ITEMS.target,
            ActionType.L3_ITEMS.target,
            ActionType.L4_ITEMS.target,
            ActionType.MERCHANT.target,
            ActionType.COLLECTION.target,
            ActionType.ITEM_BROWSE.target -> {
                val bundle = bundleOf("action" to action)
                // Only ITEM_BROWSE adds variationId, taken from this screen's alias, so an empty
                // alias is passed as an empty string.
                if (action.target == ActionType.ITEM_BROWSE.target) {
                    bundle.putString("variationId", screenAlias)
                }
                findNavController().navigate(R.id.navigation_items, bundle, animationOptions)
            }
            ActionType.ITEM.target,
            ActionType.PRODUCT.target,
            ActionType.PRODUCTS.target -> {
                val bundle = bundleOf("action" to action)
                findNavController().navigate(
                    R.id.navigation_product,
                    bundle,
                    animationOptions
                )
            }
            ActionType.COPY.target -> {
                // Copy the action id to the clipboard
                val clipboard =
                    context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val clip =
                    ClipData.newPlainText("ID", action.actionId ?: "")
                // A null actionId copies an empty string.
                clipboard?.setPrimaryClip(clip)
                activity?.toast(
                    getString(R.string.copied_to_clipboard),
                    state = ToastState.STATE_SUCCESS
                )
            }
            ActionType.MY_POINTS.target,
            ActionType.POINTS_LOG.target,
            ActionType.MY_COUPONS.target,
            ActionType.POINTS_ITEM.target,
            ActionType.REDEEMABLE.target,
            ActionType.SHARED_LIST.target,
            ActionType.WRAPPER.target,
            ActionType.NEW_MERCHANT.target -> {

            }
            ActionType.ORDERS.target -> {
                val bundle = bundleOf("action" to action)
                findNavController().navigate(
                    R.id.navigation_orders,
                    bundle,
                    animationOptions
                )
            }
            ActionType.ORDER.target -> {
                val bundle = bundleOf("action" to action)
                findNavController().navigate(
                    R.id.navigation_order_details,
                    bundle,
                    animationOptions
                )
            }
            ActionType.LOCAL_NAVIGATION.target -> {
                // navId must have been stored as an Int. Any other type yields null and the action
                // is skipped. Navigation failures, such as an id missing from the graph, are
                // reported to Sentry instead of crashing.
                val navId = action.map["navId"] as? Int
                if (navId != null) {
                    try {
                        findNavController().navigate(navId, null, animationOptions)
                    } catch (e: Exception) {
                        Sentry.captureException(e)
                    }
                }
            }
            ActionType.APPSTORE.target -> {

            }
            ActionType.NEW_ARRIVALS.target -> {

            }
            ActionType.SALE.target -> {

            }
            ActionType.INCREASE_CART_COUNT.target -> {
                SessionManager.increaseCartCountLiveData()
            }
            ActionType.CART.target -> {
                findNavController().navigate(
                    R.id.navigation_cart,
                    null,
                    animationOptions
                )
            }
            ActionType.LOGIN.target -> {
                findNavController().navigate(
                    R.id.auth_navigation,
                    null,
                    animationOptions
                )
            }
            ActionType.PROFILE.target -> {
                // PROFILE and HOME use navigateOrBack rather than navigate.
                findNavController().navigateOrBack(
                    R.id.navigation_more,
                    null,
                    animationOptions
                )
            }
            ActionType.TOAST.target -> {
                action.actionId?.let { activity?.toast(it) }
            }
            ActionType.HOME.target -> {
                findNavController().navigateOrBack(
                    R.id.navigation_home, null, animationOptions
                )
            }
            ActionType.FORWARD.target -> {
                // The back stack is cut before the external intent is launched. A null actionId
                // parses to an empty Uri.
                val uri = Uri.parse(action.actionId ?: "")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                val inWelcome = findNavController()
                    .inBackStack(R.id.navigation_welcome)
                val inAccount = findNavController()
                    .inBackStack(R.id.navigation_account)
                // Welcome is checked first, so if both destinations are in the stack, the pop goes
                // to and removes welcome. Account being present pops to navigation_more instead.
                val popUpId = when {
                    inWelcome -> {
                        R.id.navigation_welcome
                    }
                    inAccount -> {
                        R.id.navigation_more
                    }
                    else -> null
                }
                // With neither present, everything above home is popped and home itself is kept
                // (inclusive = false). The other case removes the target too (inclusive = true).
                if (popUpId == null) {
                    findNavController().popBackStack(R.id.navigation_home, false)
                } else {
                    findNavController().popBackStack(popUpId, true)
                }
                // With no app able to handle the Uri, the error goes to Sentry, and the back stack
                // has already been popped.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Sentry.captureException(e)
                }
            }
            ActionType.NOTIFICATION_PERMISSION.target -> {
                // Only a MainActivity host gets the request; other hosts ignore this target.
                if (activity is MainActivity) {
                    (activity as? MainActivity)?.handleNotificationPermission(true)
                }
            }
            ActionType.CHECKOUT.target -> {
                if (SessionManager.isLoggedIn) {
                    findNavController().navigate(
                        R.id.navigation_checkout,
                        null,
                        animationOptions
                    )
                } else {
                    // The deferred action uses the shape that the LOCAL_NAVIGATION branch reads:
                    // an Int navId, here the checkout destination.
                    val authAction = Action(ActionType.LOCAL_NAVIGATION.target)
                    authAction.map["navId"] = R.id.navigation_checkout
                    context?.let {
                        showAuthDialog(it, findNavController(), authAction)
                    }
                }
            }
            ActionType.LOCAL_WISHLIST.target -> {
                // A missing or non-String product_id gives the view model null. A missing or
                // non-Boolean isAdd counts as false and takes the removal path.
                val productId = action.map["product_id"] as? String
                val isAdd = action.map["isAdd"] as? Boolean ?: false
                if (screenAlias.isNotEmpty()) action.map["screen_source_id"] = screenAlias
                if (screenName.isNotEmpty()) action.map["screen_source"] = screenName
                addCollectionProperties(action.map, collectionMap)
                if (isAdd) {
                    // isAdd is stripped before tracking in both paths so the flag is not sent as
                    // an event property.
                    action.map.remove("isAdd")
                    Analytics.trackEvent(
                        "Product Added To Wishlist",
                        action.map
                    )
                    Analytics.adjustEvent(AdjustEvents.ADD_TO_WISHLIST)
                    // A null flag counts as not first. Once true, the unique event fires and the
                    // flag is cleared, so it is sent once per stored flag.
                    if (SessionManager.getIsFirstAddToWishlist() == true) {
                        Analytics.adjustEvent(AdjustEvents.UNIQUE_ADD_TO_WISHLIST)
                        SessionManager.setIsFirstAddToWishlist(false)
                    }
                    viewModel.addToWishlist(productId)
                } else {
                    action.map.remove("isAdd")
                    Analytics.trackEvent(
                        "Product Removed from Wishlist",
                        action.map
                    )
                    viewModel.removeFromWishlist(productId)
                }
            }
        }
    }

    // Overriding is not compulsory
    open fun onCreateView() {}

    /**
     * Lets a subclass restart the clock, so needRefresh and the lifetime count from that point
     * rather than from the last resume.
     */
    protected fun resetStartTime() {
        startTime = System.currentTimeMillis()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself. The
        // hook is called after this so subclasses can already use binding.
        _binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        onCreateView()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreateView because observing needs viewLifecycleOwner, which
        // is available once the view has been returned.
        handleNotification()
    }

    // True once the screen has been shown for more than 30 minutes
    val needRefresh: Boolean
        get() = ((System.currentTimeMillis() - startTime) / 1000) > 1800L

    override fun onResume() {
        super.onResume()
        if (screenName.isNotEmpty()) {
            // Writes the label as name and alias joined by "===", e.g. screenName "Cart" with an
            // empty alias gives "Cart===".
            findNavController().currentBackStackEntry?.destination?.label =
                "$screenName===$screenAlias"
            // Restarting on every resume makes onPause report only the time of the current visit.
            startTime = System.currentTimeMillis()
            // A zero duration marks the start of the visit. The real duration is sent from
            // onPause.
            Analytics.screenEvent(screenName, 0L, screenAlias)
            // Only named screens observe popAction, and only from the first resume onward.
            popActionLiveData()
        }
    }

    override fun onPause() {
        super.onPause()
        if (screenName.isNotEmpty()) {
            // Integer division truncates, so 2500 ms is reported as 2 seconds.
            val activeTime = (System.currentTimeMillis() - startTime) / 1000
            Analytics.screenEvent(screenName, activeTime, screenAlias)
        }
    }

    fun getScreenLifeTimeInSeconds(): Float {
        // Float division keeps fractions, so 2500 ms gives 2.5.
        return ((System.currentTimeMillis() - startTime) / 1000f)
    }

    fun showSearchView(isVisible: Boolean) {
        // Does nothing unless hosted by MainActivity. The same check guards the getters below,
        // which return null for other hosts.
        if (activity is MainActivity) (activity as? MainActivity)?.let {
            if (isVisible) {
                it.getSearchView()?.visible()
            } else {
                it.getSearchView()?.gone()
            }
        }
    }

    fun showDummySearchView(isVisible: Boolean) {
        if (activity is MainActivity) (activity as? MainActivity)?.let {
            if (isVisible) {
                it.getDummySearchView()?.visible()
            } else {
                it.getDummySearchView()?.gone()
            }
        }
    }

    fun getSearchView(): SearchView? {
        return if (activity is MainActivity) (activity as? MainActivity)?.getSearchView() else null
    }

    fun getFilterView(): FilterBarBinding? {
        return if (activity is MainActivity) (activity as? MainActivity)?.getFilterView() else null
    }

    fun getTitleTextView(): AppCompatTextView? {
        return if (activity is MainActivity) (activity as? MainActivity)?.getTitleTextView() else null
    }

    /**
     * Treats the receiver as dp and returns pixels for the current display density, truncated. For
     * example, 16 at density 2.75 gives 44.0, i.e. 44. As a member extension, it is usable only
     * inside this class and subclasses.
     */
    fun Int.toDp(): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(), resources.displayMetrics
    )
        .toInt()

    private fun popActionLiveData() {
        val savedState = findNavController().currentBackStackEntry?.savedStateHandle
        // getLiveData creates the entry if it is absent. Unlike handleNotification, a value
        // already stored is kept and delivered when observation starts.
        val action = savedState?.getLiveData<Action>("popAction")
        // Resume can run many times for one view. Removing earlier observers keeps a single
        // observer, so an action is not dispatched once per resume.
        action?.removeObservers(viewLifecycleOwner)
        // A non-null value is cleared to null before dispatch so it runs once. Setting null
        // notifies this observer again, and popAction?.let then skips it.
        action?.observe(viewLifecycleOwner, { popAction ->
            if (popAction != null) findNavController().currentBackStackEntry?.savedStateHandle?.set<Action>("popAction", null)
            popAction?.let { actionClickListener(it) }
        })
    }

    /**
     * The "action" value is removed before getLiveData, so an action already stored when the view
     * is created is dropped and only actions set afterwards reach the observer. Each delivered
     * value is cleared again (not removed, which would detach this LiveData) so it runs once.
     */
    private fun handleNotification() {
        // Missing navigation state makes stateHandle null, and then nothing is observed.
        val stateHandle = findNavController().currentBackStackEntry?.savedStateHandle
        val notificationAction: LiveData<Action>? =
            stateHandle?.run {
                remove<Action>("action")
                getLiveData<Action>("action")
            }
        notificationAction?.observe(viewLifecycleOwner, { action ->
            if (action != null) stateHandle?.set<Action>("action", null)
            action?.let { actionClickListener(it) }
        })
    }
}
