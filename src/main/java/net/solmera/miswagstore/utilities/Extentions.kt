package net.solmera.miswagstore.utilities

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.RippleDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.imageLoader
import coil.load
import coil.request.ImageRequest
import com.bumptech.glide.Glide
import com.google.gson.Gson
import io.intercom.android.sdk.Intercom
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.DialogOtpExtraChannelsBinding
import net.solmera.miswagstore.databinding.DialogPermissionBinding
import net.solmera.miswagstore.databinding.FragmentAuthDialogBinding
import net.solmera.miswagstore.databinding.ItemToastBinding
import net.solmera.miswagstore.databinding.ViewTwoRowsBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.ABExperiment
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.auth.ExtraChannel
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.BlocksResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.PriceModel
import net.solmera.miswagstore.model.data_models.responses.blocks.Shape
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseImageContent
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product.cart_product.CartProductContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.list_product.ListProductContent
import net.solmera.miswagstore.model.data_models.responses.cart.CouponMeta
import net.solmera.miswagstore.model.data_models.responses.checkout.CheckoutStartMeta
import net.solmera.miswagstore.model.data_models.responses.checkout.FinishCheckoutResponse
import net.solmera.miswagstore.model.data_models.responses.checkout.event.AlgoliaAttributions
import net.solmera.miswagstore.model.data_models.responses.configuration.ConfigurationInfo
import net.solmera.miswagstore.model.data_models.responses.order_details.CancelOrderMeta
import net.solmera.miswagstore.model.data_models.responses.product.ProductInfo
import net.solmera.miswagstore.model.data_models.responses.product.ProductMeta
import net.solmera.miswagstore.model.data_models.responses.product.ProductShape
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.activities.main.MainActivity
import net.solmera.miswagstore.ui.base.BaseViewModel
import net.solmera.miswagstore.ui.base.RecyclerViewBlockView
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/* Sizes */

/**
 * Treats the receiver as dp and returns pixels, truncated: at density 2.0, 16 gives 32.
 */
infix fun Int.toDp(resources: Resources): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), resources.displayMetrics).toInt()

/**
 * Rounded rather than truncated, so a hairline such as 0.25dp still gets a pixel.
 */
infix fun Float.toDp(resources: Resources): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics).roundToInt()

@JvmName("toDpOf")
fun toDp(value: Int, resources: Resources): Int = value.toDp(resources)

/**
 * Int.MAX_VALUE stands for "fully round" and is passed on unscaled.
 */
private fun cornerPx(cornerDp: Number, resources: Resources): Float =
    if (cornerDp.toFloat() >= Int.MAX_VALUE.toFloat()) Int.MAX_VALUE.toFloat()
    else cornerDp.toFloat() * resources.displayMetrics.density

/* Visibility */

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun gone(vararg views: View) = views.forEach { it.gone() }

fun visible(vararg views: View) = views.forEach { it.visible() }

/* Toast */

fun Context.toast(
    message: String?,
    duration: Int = Toast.LENGTH_SHORT,
    state: ToastState = ToastState.STATE_DEFAULT
) {
    val binding = ItemToastBinding.inflate(LayoutInflater.from(this))
    binding.messageTextView.text = message
    binding.container.backgroundTintList = ContextCompat.getColorStateList(this, state.toastColorId)
    binding.iconImageView.setImageResource(state.toastImageId)
    binding.iconImageView.imageTintList = ContextCompat.getColorStateList(this, state.toastTintId)
    Toast(applicationContext).apply {
        this.duration = duration
        @Suppress("DEPRECATION")
        view = binding.root
    }.show()
}

fun Context.toast(
    @StringRes stringRes: Int,
    duration: Int = Toast.LENGTH_SHORT,
    state: ToastState = ToastState.STATE_DEFAULT
) = toast(getString(stringRes), duration, state)

/* LiveData and block paging */

/**
 * Sets Loading at once on the main thread, so a caller can test it right after; posts it from
 * other threads.
 */
fun <T> MutableLiveData<Results<T>>.loading() {
    if (Looper.myLooper() == Looper.getMainLooper()) value = Results.Loading
    else postValue(Results.Loading)
}

@JvmName("loadingOf")
fun <T> loading(liveData: MutableLiveData<Results<T>>) = liveData.loading()

/**
 * The blocks each paged LiveData shows, kept apart from its value, which turns to Loading or
 * Error while a later page loads.
 */
private val shownBlocks: MutableMap<MutableLiveData<*>, List<Block>> =
    Collections.synchronizedMap(WeakHashMap())

/**
 * Loads the next page of a block screen. A later page is posted together with the blocks already
 * shown, because the fragments hand the whole list to BlocksAdapter.addAll. Once a page came back
 * without a cursor there is nothing more to load, unless the fetch URL just changed.
 */
suspend fun <T> MutableLiveData<Results<PagingInfoResponse<T>>>.requestInfoPagingBlocks(
    request: suspend () -> Results<PagingInfoResponse<T>>,
    body: MutableMap<String, Any>,
    refresh: Boolean,
    lastCursor: String?,
    changeFetchUrl: Boolean = false,
    updateLastCursor: (String?) -> Unit
): Results<PagingInfoResponse<T>>? {
    val previous = value
    if (previous is Results.Loading) return null
    if (!refresh && !changeFetchUrl && lastCursor == null && previous is Results.Success) return null
    loading()
    if (!refresh && lastCursor != null) body["cursor"] = lastCursor
    val result = when (val response = request()) {
        is Results.Success -> {
            val isFirstPage = refresh || (lastCursor == null && !changeFetchUrl)
            updateLastCursor(response.data.pagination?.cursor)
            val shown = if (isFirstPage) null else shownBlocks[this]
            val content = ArrayList(shown.orEmpty() + response.data.content.prepareBlocksForRendering())
            shownBlocks[this] = content
            Results.Success(response.data.copy(content = content)).also { it.isFirstPage = isFirstPage }
        }
        else -> response
    }
    postValue(result)
    return result
}

@JvmName("requestInfoPagingBlocksOf")
suspend fun <T> requestInfoPagingBlocks(
    liveData: MutableLiveData<Results<PagingInfoResponse<T>>>,
    request: suspend () -> Results<PagingInfoResponse<T>>,
    body: MutableMap<String, Any>,
    refresh: Boolean,
    lastCursor: String?,
    changeFetchUrl: Boolean = false,
    updateLastCursor: (String?) -> Unit
) = liveData.requestInfoPagingBlocks(request, body, refresh, lastCursor, changeFetchUrl, updateLastCursor)

/**
 * One view type per block type and properties (compared as JSON) for the whole process, so pages
 * loaded later reuse the view types of earlier pages. 0 stays free for
 * BlocksAdapter.VIEW_TYPE_LOADING.
 */
private val blockViewTypes = HashMap<String, Int>()
private var lastLayoutBlockId = 0

/**
 * Flattens layout blocks (the layout block first, then its child blocks, all with one
 * layoutBlockId), drops types no view knows, and gives every block its view type.
 * isCategoryTab marks the blocks of the categories screen, which size their images narrower.
 */
fun ArrayList<Block>?.prepareBlocksForRendering(isCategoryTab: Boolean = false): ArrayList<Block> {
    val blocks = ArrayList<Block>()
    this?.forEach { block ->
        if (BlocksEnum.values().none { it.type == block.type }) return@forEach
        if (isCategoryTab) block.properties?.isCategoryTab = true
        block.viewType = synchronized(blockViewTypes) {
            blockViewTypes.getOrPut("${block.type} ${Gson().toJson(block.properties)}") { blockViewTypes.size + 1 }
        }
        blocks.add(block)
        if (block.type == BlocksEnum.LAYOUT.type) {
            val layoutId = synchronized(blockViewTypes) { ++lastLayoutBlockId }
            block.layoutBlockId = layoutId
            ArrayList(block.content.orEmpty().filterIsInstance<Block>())
                .prepareBlocksForRendering(isCategoryTab)
                .forEach {
                    it.layoutBlockId = layoutId
                    blocks.add(it)
                }
        }
    }
    return blocks
}

fun oldPrepareBlocksForRendering(result: Results<BlocksResponse>) {
    if (result !is Results.Success) return
    val blocks = result.data.blocks.prepareBlocksForRendering()
    result.data.blocks.clear()
    result.data.blocks.addAll(blocks)
}

/* RecyclerView */

/**
 * Puts back the saved scroll of the nested lists that are on screen now.
 */
fun RecyclerView.restoreRecyclerViewChildrenState(viewModel: BaseViewModel) {
    children.filterIsInstance<RecyclerViewBlockView>().forEach { child ->
        viewModel.recyclerViewsPositions[child.viewHashCode]?.let {
            child.recyclerView.layoutManager?.onRestoreInstanceState(it)
        }
    }
}

fun RecyclerView.saveRecyclerViewChildrenState(viewModel: BaseViewModel) {
    children.filterIsInstance<RecyclerViewBlockView>().forEach { child ->
        child.recyclerView.layoutManager?.onSaveInstanceState()?.let {
            viewModel.recyclerViewsPositions[child.viewHashCode] = it
        }
    }
}

/**
 * Calls loadMore while scrolling down once the last visible row is within
 * Constants.VISIBLE_THRESHOLD rows of the end.
 */
fun RecyclerView.addPagingOnScrollListener(loadMore: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            if (dy > 0 && manager.findLastVisibleItemPosition() >= manager.itemCount - Constants.VISIBLE_THRESHOLD)
                loadMore()
        }
    })
}

@JvmName("addPagingOnScrollListenerOf")
fun addPagingOnScrollListener(recyclerView: RecyclerView, loadMore: () -> Unit) =
    recyclerView.addPagingOnScrollListener(loadMore)

fun currentScrollPosition(recyclerView: RecyclerView): Int? =
    (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()

/**
 * Jumps to within a few rows of the target first, so a long way back is not animated row by row.
 */
fun RecyclerView.betterSmoothScrollToPosition(position: Int) {
    val first = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: position
    if (abs(first - position) > 5) scrollToPosition(if (first > position) position + 5 else position - 5)
    smoothScrollToPosition(position)
}

fun View.isTouchedByEvent(event: MotionEvent): Boolean {
    val location = IntArray(2).also { getLocationOnScreen(it) }
    return Rect(location[0], location[1], location[0] + width, location[1] + height)
        .contains(event.rawX.toInt(), event.rawY.toInt())
}

/**
 * Sets a linear layout manager and the adapter. showPagerAnimation makes a horizontal pager
 * whose side pages shrink and fade; space (dp) adds row spacing, spaceBetween 8dp between items,
 * and over24 keeps up to 24 off-screen rows bound.
 */
fun RecyclerView.setup(
    adapter: RecyclerView.Adapter<*>,
    horizontal: Boolean = false,
    isFixedSize: Boolean = false,
    space: Int = 0,
    showPagerAnimation: Boolean = false,
    over24: Boolean = false,
    spaceBetween: Boolean = false
) {
    val orientation = if (horizontal || showPagerAnimation) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL
    layoutManager = LinearLayoutManager(context, orientation, false)
    this.adapter = adapter
    setHasFixedSize(isFixedSize)
    if (over24) setItemViewCacheSize(24)
    if (space > 0) addItemDecoration(
        RowSpacesItemDecoration(space.toDp(resources), resources.getBoolean(R.bool.is_right_to_left))
    )
    if (spaceBetween) addItemDecoration(SimpleListItemDecoration(8.toDp(resources)))
    if (showPagerAnimation) addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val center = recyclerView.width / 2f
            recyclerView.children.forEach { child ->
                val distance = min(1f, abs(center - (child.left + child.right) / 2f) / recyclerView.width)
                child.scaleX = 1f - 0.15f * distance
                child.scaleY = 1f - 0.15f * distance
                child.alpha = 1f - 0.5f * distance
            }
        }
    })
}

/* Bindings */

fun <T : ViewDataBinding> ViewGroup.inflateBinding(@LayoutRes layout: Int): T =
    DataBindingUtil.inflate(LayoutInflater.from(context), layout, this, true)

fun <T : ViewDataBinding> View.binding(block: T.() -> Unit) {
    DataBindingUtil.bind<T>(this)?.block()
}

fun ViewTwoRowsBinding.setOnYesClicked(listener: () -> Unit) = yesButton.setOnClickListener { listener() }

fun ViewTwoRowsBinding.setOnNoClicked(listener: () -> Unit) = noButton.setOnClickListener { listener() }

fun ViewTwoRowsBinding.yesButtonTitle(title: String) {
    yesButton.text = title
}

fun ViewTwoRowsBinding.noButtonTitle(title: String) {
    noButton.text = title
}

fun ViewTwoRowsBinding.setYesInProgress(inProgress: Boolean) {
    yesButton.inProgress = inProgress
}

/* Navigation */

val animationOptions: NavOptions = NavOptions.Builder()
    .setEnterAnim(android.R.anim.fade_in)
    .setExitAnim(android.R.anim.fade_out)
    .setPopEnterAnim(android.R.anim.fade_in)
    .setPopExitAnim(android.R.anim.fade_out)
    .build()

fun NavController.inBackStack(@IdRes destinationId: Int): Boolean =
    runCatching { getBackStackEntry(destinationId) }.isSuccess

fun NavController.navigateOrBack(@IdRes destId: Int, args: Bundle? = null, navOptions: NavOptions? = null) {
    if (inBackStack(destId)) popBackStack(destId, false) else navigate(destId, args, navOptions)
}

/**
 * Leaves the auth flow (or the change-password / change-phone flow, or finishes an activity that
 * holds only auth) and hands finishAction to the screen underneath as its "popAction".
 */
fun Activity.authPopBack(navController: NavController, finishAction: Action?) {
    val popped = listOf(R.id.auth_navigation, R.id.change_password_navigation, R.id.change_phone_navigation)
        .any { navController.popBackStack(it, true) }
    if (!popped) {
        finish()
        return
    }
    finishAction?.let { navController.currentBackStackEntry?.savedStateHandle?.set("popAction", it) }
}

/**
 * Routes an action from outside a fragment (deep links, notifications, toolbar). Targets that only
 * open a screen navigate here; every other target goes to the current screen's "action" saved
 * state, which BaseFragment dispatches through its own actionClickListener.
 */
fun action(navController: NavController, action: Action) {
    val args = bundleOf("action" to action)
    when (action.target) {
        ActionType.ITEM.target, ActionType.PRODUCT.target, ActionType.PRODUCTS.target ->
            navController.navigate(R.id.navigation_product, args, animationOptions)
        ActionType.L1.target, ActionType.L2.target, ActionType.L3.target, ActionType.L4.target,
        ActionType.LEGO.target, ActionType.VIEW.target, ActionType.PRESET.target,
        ActionType.DYNAMIC_PRESET.target ->
            navController.navigate(R.id.navigation_preset, args, animationOptions)
        ActionType.BRAND.target, ActionType.STATIC.target, ActionType.L1_ITEMS.target,
        ActionType.L2_ITEMS.target, ActionType.L3_ITEMS.target, ActionType.L4_ITEMS.target,
        ActionType.MERCHANT.target, ActionType.COLLECTION.target, ActionType.ITEM_BROWSE.target ->
            navController.navigate(R.id.navigation_items, args, animationOptions)
        ActionType.BRANDS.target, ActionType.MERCHANTS.target -> navController.navigate(
            R.id.navigation_all_brands,
            bundleOf("isMerchant" to (action.target == ActionType.MERCHANTS.target)),
            animationOptions
        )
        ActionType.WEBPAGE.target -> navController.navigate(R.id.navigation_webpage, args, animationOptions)
        ActionType.ORDERS.target -> navController.navigate(R.id.navigation_orders, args, animationOptions)
        ActionType.ORDER.target -> navController.navigate(R.id.navigation_order_details, args, animationOptions)
        ActionType.MY_WISHLIST.target -> navController.navigate(R.id.navigation_wishlist, null, animationOptions)
        ActionType.CART.target -> navController.navigate(R.id.navigation_cart, null, animationOptions)
        ActionType.NOTIFICATIONS.target -> navController.navigate(R.id.navigation_moe_cards, null, animationOptions)
        ActionType.LOCAL_SEARCH_BAR.target -> navController.navigate(R.id.navigation_search, null, animationOptions)
        ActionType.LOGIN.target -> navController.navigate(R.id.auth_navigation, null, animationOptions)
        ActionType.HOME.target -> navController.navigateOrBack(R.id.navigation_home, null, animationOptions)
        ActionType.PROFILE.target -> navController.navigateOrBack(R.id.navigation_more, null, animationOptions)
        ActionType.URL.target -> action.actionId?.let { visitLink(navController.context, it) }
        ActionType.FORWARD.target ->
            runCatching { navController.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action.actionId ?: ""))) }
        else -> navController.currentBackStackEntry?.savedStateHandle?.set("action", action)
    }
}

/* Dialogs */

/**
 * "Log in first": logging in opens the auth flow with action as the one to run afterwards.
 */
fun Context.showAuthDialog(navController: NavController, action: Action? = null) {
    val binding = FragmentAuthDialogBinding.inflate(LayoutInflater.from(this))
    val dialog = AlertDialog.Builder(this).setView(binding.root).create()
    binding.loginButton.setOnClickListener {
        dialog.dismiss()
        navController.navigate(R.id.auth_navigation, bundleOf("action" to action), animationOptions)
    }
    binding.cancelButton.setOnClickListener { dialog.dismiss() }
    dialog.show()
}

@JvmName("showAuthDialogOf")
fun showAuthDialog(context: Context, navController: NavController, action: Action? = null) =
    context.showAuthDialog(navController, action)

/**
 * The title also labels the confirm button.
 */
fun Context.showOptionDialog(
    message: String,
    title: String,
    cancelText: String,
    onClickAccept: () -> Unit = ShowOptionDialogAcceptNoOp,
    onClickCancel: () -> Unit = ShowOptionDialogCancelNoOp
) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(title) { _, _ -> onClickAccept() }
        .setNegativeButton(cancelText) { _, _ -> onClickCancel() }
        .show()
}

@JvmName("showOptionDialogOf")
fun showOptionDialog(
    context: Context,
    message: String,
    title: String,
    cancelText: String,
    onClickAccept: () -> Unit = ShowOptionDialogAcceptNoOp,
    onClickCancel: () -> Unit = ShowOptionDialogCancelNoOp
) = context.showOptionDialog(message, title, cancelText, onClickAccept, onClickCancel)

fun showPermissionDialog(context: Context, onAccept: () -> Unit) {
    val binding = DialogPermissionBinding.inflate(LayoutInflater.from(context))
    val dialog = AlertDialog.Builder(context).setView(binding.root).create()
    binding.allowButton.setOnClickListener {
        dialog.dismiss()
        onAccept()
    }
    binding.laterButton.setOnClickListener { dialog.dismiss() }
    dialog.show()
}

/**
 * Offers the other OTP channel: its button dispatches the channel's action, ignoring runs onIgnore.
 */
fun Context.showOTPExtraChannelDialog(
    extraChannel: ExtraChannel,
    actionClickListener: (Action) -> Unit,
    onIgnore: () -> Unit
) {
    val binding = DialogOtpExtraChannelsBinding.inflate(LayoutInflater.from(this))
    val dialog = AlertDialog.Builder(this).setView(binding.root).create()
    binding.headingTextView.text = extraChannel.heading
    binding.titleTextView.text = extraChannel.title
    binding.hintTextView.text = extraChannel.hint
    binding.iconImageView.loadCoil(extraChannel.icon)
    binding.actionButton.setOnClickListener {
        dialog.dismiss()
        extraChannel.action?.let(actionClickListener)
    }
    binding.ignoreButton.setOnClickListener {
        dialog.dismiss()
        onIgnore()
    }
    dialog.show()
}

fun Context.pickDate(onPicked: (year: Int, month: Int, day: Int) -> Unit) {
    val now = Calendar.getInstance()
    DatePickerDialog(
        this,
        { _, year, month, day -> onPicked(year, month, day) },
        now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
    ).show()
}

/* System */

fun areNotificationEnabled(context: Context): Boolean =
    NotificationManagerCompat.from(context).areNotificationsEnabled()

fun Context.createNotificationChannel(
    id: String,
    name: String,
    importance: Int = NotificationManager.IMPORTANCE_DEFAULT
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        getSystemService(NotificationManager::class.java)
            .createNotificationChannel(NewerApiCalls.notificationChannel(id, name, importance))
    }
}

fun openIntercom() {
    Intercom.client().present()
    Analytics.trackEvent(Constants.EVENT_INTERCOM_OPENED, mapOf())
}

fun visitLink(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    Analytics.trackEvent(Constants.EVENT_OPEN_LINK, mapOf("url" to url))
}

fun Context.share(text: String) {
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    startActivity(Intent.createChooser(intent, null))
}

fun Activity.getShareButton(): View? = (this as? MainActivity)?.getShareButton()

fun Context.vibratePhone() {
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(50)
    }
}

@JvmName("vibratePhoneOf")
fun vibratePhone(context: Context) = context.vibratePhone()

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

@JvmName("hideKeyboardOf")
fun hideKeyboard(view: View) = view.hideKeyboard()

/* Text and numbers */

/**
 * The canonical Iraqi mobile number, 10 digits starting with 7 (any +964, 00964 or leading 0
 * removed), or null when it is not one.
 */
fun String?.getValidPhone(): String? {
    val digits = this?.filter { it.isDigit() } ?: return null
    val phone = digits.removePrefix("00").removePrefix("964").removePrefix("0")
    return if (phone.length == 10 && phone.startsWith("7")) phone else null
}

@JvmName("getValidPhoneOf")
fun getValidPhone(phone: String?): String? = phone.getValidPhone()

/**
 * Emits count, count - 1, ... 0, one value every periodMs.
 */
fun tickerFlow(count: Long, periodMs: Long): Flow<Long> = flow {
    for (value in count downTo 0) {
        emit(value)
        if (value > 0) delay(periodMs)
    }
}

/**
 * Seconds as "mm:ss".
 */
fun Long.formatCounter(): String = String.format(Locale.ENGLISH, "%02d:%02d", this / 60, this % 60)

/**
 * Reads the API format (Constants.FORMAT_FROM_API); null when the text does not parse.
 */
fun String.formatDate(outPattern: String): String? = toDate(Constants.FORMAT_FROM_API)?.formatDate(outPattern)

fun Date.formatDate(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(this)

/**
 * month is 0-based, as DatePickerDialog gives it.
 */
fun formatDate(day: Int, month: Int, year: Int, pattern: String, locale: Locale): String =
    SimpleDateFormat(pattern, locale).format(Calendar.getInstance().apply { set(year, month, day) }.time)

fun String.toDate(pattern: String): Date? =
    runCatching { SimpleDateFormat(pattern, Locale.ENGLISH).parse(this) }.getOrNull()

/**
 * Groups thousands with commas, in Latin digits: 25000 gives "25,000".
 */
fun Number.formatPrice(withDecimals: Boolean = false): String =
    DecimalFormat(if (withDecimals) "#,##0.##" else "#,##0", DecimalFormatSymbols(Locale.ENGLISH)).format(this)

/**
 * Text that is not a number is returned unchanged.
 */
fun String.formatPrice(withDecimals: Boolean = false): String =
    toDoubleOrNull()?.formatPrice(withDecimals) ?: this

fun formatPrice(value: Number): String = value.formatPrice()

fun String.decimalFormat(): String = formatPrice()

/**
 * "value currency"; with original, the struck-through original value, or null when there is none.
 */
fun PriceModel.formatPriceModel(original: Boolean = false): CharSequence? {
    val amount = (if (original) origValue else value) ?: return null
    val text = "${amount.formatPrice()} ${currency?.formatCurrency().orEmpty()}".trim()
    if (!original) return text
    return SpannableString(text).apply {
        setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * IQD is shown as "د.ع" in every language but English.
 */
fun String.formatCurrency(): String =
    if (equals("IQD", ignoreCase = true) && UserUtils.selectedLanguageCode != Prefs.SELECT_ENGLISH) "د.ع" else this

@JvmName("formatCurrencyOf")
fun formatCurrency(currency: String): String = currency.formatCurrency()

fun String.formatRating(): String =
    toDoubleOrNull()?.let { String.format(Locale.ENGLISH, "%.1f", it) } ?: this

fun haveDiscount(price: PriceModel): Boolean = price.origValue != null && price.origValue != price.value

/**
 * "[a, b]" (a list's toString) becomes "a,b".
 */
fun stringFromListString(s: String): String =
    s.removePrefix("[").removeSuffix("]").split(",").joinToString(",") { it.trim() }

fun <T> Iterable<T>.getSafeItem(index: Int): T? = elementAtOrNull(index)

fun ifZero(value: Int, default: Int): Int = if (value == 0) default else value

fun <T> fromJson(json: String, clazz: Class<T>): T? = runCatching { Gson().fromJson(json, clazz) }.getOrNull()

fun Results<*>.stateToString(): String = when (this) {
    is Results.Success -> "SUCCESS"
    is Results.Error -> "ERROR"
    Results.Loading -> "LOADING"
    Results.None -> "NONE"
}

/* Colours */

/**
 * Parses the colour and passes it to onSuccess. If it does not parse, default is parsed instead
 * (0 when that fails too) and passed to onFailure.
 */
fun String?.intColor(
    default: String? = null,
    onSuccess: (IntColor) -> Unit = IntColorSuccessNoOp,
    onFailure: (IntColor) -> Unit = IntColorFailureNoOp
): Int {
    val color = runCatching { Color.parseColor(this) }.getOrNull()
    if (color != null) return color.also(onSuccess)
    return (runCatching { Color.parseColor(default) }.getOrNull() ?: 0).also(onFailure)
}

fun String?.intColorStateList(
    default: String? = null,
    onSuccess: (IntColorStateList) -> Unit = IntColorStateListSuccessNoOp,
    onFailure: (IntColorStateList) -> Unit = IntColorStateListFailureNoOp
): ColorStateList = ColorStateList.valueOf(intColor(default, onSuccess, onFailure))

fun intColorStateList(color: String?): ColorStateList = color.intColorStateList()

fun Int.isDarkColor(): Boolean = ColorUtils.calculateLuminance(this) < 0.5

fun View.themeColor(@AttrRes attr: Int): Int {
    val value = TypedValue()
    context.theme.resolveAttribute(attr, value, true)
    return value.data
}

/**
 * Paints the block's layout background colour when its properties carry one.
 */
fun View.setPropertiesColor(properties: BaseProperties?) {
    val color = properties?.layoutBackgroundColor
    if (!color.isNullOrEmpty()) setBackgroundColor(color.intColor())
}

/* Shapes and drawables */

private fun View.roundedDrawable(cornerInDp: Number, strokePx: Int, strokeColor: Int, fillColor: Int?) =
    GradientDrawable().apply {
        cornerRadius = cornerPx(cornerInDp, resources)
        setColor(fillColor ?: Color.TRANSPARENT)
        setStroke(strokePx, strokeColor)
    }

/**
 * A rounded background with a border of borderWidth dp; Int.MAX_VALUE as corner makes a pill or
 * circle.
 */
fun View.borderDrawable(cornerInDp: Int, borderWidth: Int?, strokeColor: Int, fillColor: Int? = null) {
    background = roundedDrawable(cornerInDp, (borderWidth ?: 0).toDp(resources), strokeColor, fillColor)
}

@JvmName("borderDrawableOf")
fun borderDrawable(view: View, cornerInDp: Int, borderWidth: Int?, strokeColor: Int, fillColor: Int? = null) =
    view.borderDrawable(cornerInDp, borderWidth, strokeColor, fillColor)

fun View.foregroundBorderDrawable(cornerInDp: Int, borderWidthDp: Float, color: Int) {
    foreground = roundedDrawable(cornerInDp, borderWidthDp.toDp(resources), color, null)
}

/**
 * Clips the view to rounded corners; Int.MAX_VALUE makes a circle.
 */
fun ImageView.setCorner(cornerDp: Int) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val radius = min(cornerPx(cornerDp, view.resources), min(view.width, view.height) / 2f)
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
    clipToOutline = true
}

/**
 * "circle" is fully round, "rectangle" square, any other type uses value (10 by default).
 */
private fun Shape.cornerDp(): Int = when (type) {
    "circle" -> Int.MAX_VALUE
    "rectangle" -> 0
    else -> value ?: 10
}

fun ImageView.shapeImage(shape: Shape?) {
    shape ?: return
    setCorner(shape.cornerDp())
    val borderWidth = shape.borderWidth ?: 0
    if (borderWidth > 0) foregroundBorderDrawable(shape.cornerDp(), borderWidth.toFloat(), shape.borderColor.intColor())
}

fun View.shape(shape: Shape) = borderDrawable(shape.cornerDp(), shape.borderWidth, shape.borderColor.intColor())

/**
 * Hands block a ready background for the shape and its colours: color is the text colour,
 * secondaryColor the border colour, mainColor the background colour, radius the corner in dp.
 */
fun ProductShape.getShapeInfo(
    resources: Resources,
    block: (background: Drawable, color: Int, secondaryColor: Int, mainColor: Int, borderWidth: Int, radius: Float) -> Unit
) {
    val color = textColor.intColor()
    val secondaryColor = borderColor.intColor()
    val mainColor = background.intColor()
    val width = borderWidth ?: 0
    val radius = cornerValue()
    val drawable = GradientDrawable().apply {
        cornerRadius = cornerPx(radius, resources)
        setColor(mainColor)
        setStroke(width.toDp(resources), secondaryColor)
    }
    block(drawable, color, secondaryColor, mainColor, width, radius)
}

@JvmName("getShapeInfoOf")
fun getShapeInfo(
    shape: ProductShape,
    resources: Resources,
    block: (background: Drawable, color: Int, secondaryColor: Int, mainColor: Int, borderWidth: Int, radius: Float) -> Unit
) = shape.getShapeInfo(resources, block)

/**
 * Sizes the view to width (the screen width unless given) and height = width / ratio.
 */
fun View.heightByRatio(ratio: Number, width: Int = resources.displayMetrics.widthPixels) {
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
        .apply { this.width = width; height = (width / ratio.toDouble()).toInt() }
}

/**
 * Sizes the view to the screen width and height = screen width × ratio.
 */
fun View.heightByRatioRevers(ratio: Float) {
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
        .apply { width = resources.displayMetrics.widthPixels; height = (width * ratio).toInt() }
}

/**
 * Makes the view clickable with a ripple on top, rounded by cornerRadius px (10dp when only
 * hasCorner is given) and starting topMargin px below the top.
 */
fun View.setClickableWithRippleEffect(hasCorner: Boolean = false, cornerRadius: Int = 0, topMargin: Int = 0) {
    isClickable = true
    isFocusable = true
    val radius = if (cornerRadius > 0) cornerRadius else if (hasCorner) 10.toDp(resources) else 0
    val mask = GradientDrawable().apply {
        setColor(Color.WHITE)
        this.cornerRadius = radius.toFloat()
    }
    foreground = RippleDrawable(
        ColorStateList.valueOf(themeColor(android.R.attr.colorControlHighlight)),
        null,
        InsetDrawable(mask, 0, topMargin, 0, 0)
    )
}

fun setClickableWithRippleEffect(view: View) = view.setClickableWithRippleEffect()

fun View.setBackDrawable(@DrawableRes res: Int) {
    background = ContextCompat.getDrawable(context, res)
}

/* Images */

fun ImageView.loadCoil(url: String?, @DrawableRes placeholder: Int? = null) {
    load(url) {
        crossfade(true)
        placeholder?.let {
            this.placeholder(it)
            this.error(it)
        }
    }
}

/**
 * Marks the content loaded once its image is shown, which the impression tracking waits for.
 */
fun ImageView.loadCoil(content: BaseImageContent) {
    load(content.image) {
        crossfade(true)
        listener(onSuccess = { _, _ -> content.isLoaded = true })
    }
}

fun ImageView.loadGlide(url: String) {
    Glide.with(this).load(url).into(this)
}

/**
 * Downloads the image into Coil's caches without showing it.
 */
fun Context.cacheCoil(url: String?) {
    imageLoader.enqueue(ImageRequest.Builder(this).data(url).build())
}

fun cacheCoil(context: Context, urls: List<String>) = urls.forEach { context.cacheCoil(it) }

/* Favourites */

/**
 * The wishlist action of a product card, carrying the keys BaseFragment's LOCAL_WISHLIST branch
 * reads.
 */
fun BaseContent.getFavouriteAction(sourceBlockId: String? = null): Action {
    val action = Action(target = ActionType.LOCAL_WISHLIST.target, actionId = id)
    action.map["product_id"] = id
    action.map["title"] = when (this) {
        is GridProductContent -> title?.titleTranslated()
        is ListProductContent -> title?.titleTranslated()
        is CartProductContent -> title
        else -> null
    }
    sourceBlockId?.let { action.map["block_id_source"] = it }
    return action
}

@JvmName("getFavouriteActionOf")
fun getFavouriteAction(content: BaseContent, sourceBlockId: String? = null): Action =
    content.getFavouriteAction(sourceBlockId)

fun ImageView.setFavouriteAction(
    content: BaseContent,
    actionClickListener: (Action) -> Unit,
    sourceBlockId: String? = null
) {
    // The wishlist pool (which the card's heart icon follows) decides, so a second tap removes
    // what the first added; the card's own flag counts only while the pool is not loaded.
    val isFavourite = SessionManager.wishlistPool.value?.contains(content.id) ?: (when (content) {
        is GridProductContent -> content.isFavourite
        is ListProductContent -> content.isFavourite
        else -> null
    } == true)
    applyFavouriteState(isFavourite, content.getFavouriteAction(sourceBlockId), this, actionClickListener)
}

/* Analytics properties */

/**
 * Puts only the values that are present.
 */
private fun MutableMap<String, in Any>.putPresent(vararg pairs: Pair<String, Any?>) {
    pairs.forEach { (key, value) -> if (value != null) put(key, value) }
}

/**
 * Product fields of a product card, its list position and, for search results, the Algolia
 * click data (objectIds and positions as list text, read back by the product page).
 */
fun MutableMap<String, in Any>.addAnalyticsProperties(content: BaseContent?, position: Int) {
    put("position", position)
    when (content) {
        is GridProductContent -> putPresent(
            "product_id" to content.id, "name" to content.title?.titleTranslated(),
            "brand" to content.brand, "price" to content.price?.value, "category" to content.category,
            "url" to content.url, "image_url" to content.image, "discount" to content.discount,
            "queryId" to content.queryId
        )
        is ListProductContent -> putPresent(
            "product_id" to content.id, "name" to content.title?.titleTranslated(),
            "brand" to content.brand, "price" to content.price?.value, "category" to content.category,
            "url" to content.url, "image_url" to content.image, "discount" to content.discount,
            "queryId" to content.queryId
        )
        else -> putPresent("product_id" to content?.id)
    }
    if (get("queryId") != null) {
        putPresent("objectIds" to listOf(content?.id), "positions" to listOf(position))
    }
}

@JvmName("addAnalyticsPropertiesOf")
fun addAnalyticsProperties(map: MutableMap<String, in Any>, content: BaseContent?, position: Int) =
    map.addAnalyticsProperties(content, position)

fun MutableMap<String, in Any>.addAnalyticsProperties(meta: ProductMeta?) {
    meta ?: return
    putPresent(
        "product_id" to meta.productId, "name" to meta.name, "brand" to meta.brand,
        "discount" to meta.discount, "price" to meta.price, "original_price" to meta.originalPrice,
        "image_url" to meta.imageUrl, "url" to meta.url, "category" to meta.category,
        "cart_id" to meta.cartId
    )
}

fun MutableMap<String, in Any>.addAnalyticsProperties(meta: CheckoutStartMeta?) {
    meta ?: return
    putPresent(
        "checkout_id" to meta.checkoutId, "coupon" to meta.coupon, "discount" to meta.discount,
        "value" to meta.value, "currency" to meta.currency
    )
}

/**
 * The content's product fields (with its position when given); other content gives an empty map.
 */
fun BaseContent.getAnalyticsProperties(position: Int? = null): MutableMap<String, Any> {
    val map = mutableMapOf<String, Any>()
    if (this is GridProductContent || this is ListProductContent) {
        map.addAnalyticsProperties(this, position ?: 0)
        if (position == null) map.remove("position")
    }
    return map
}

fun ProductInfo.getAnalyticsProperties(): MutableMap<String, Any> =
    mutableMapOf<String, Any>().apply { addAnalyticsProperties(meta) }

fun CouponMeta.getAnalyticsProperties(): MutableMap<String, Any> =
    mutableMapOf<String, Any>().apply {
        putPresent("checkout_id" to checkoutId, "coupon_id" to couponId, "coupon" to coupon, "discount" to discount)
    }

fun FinishCheckoutResponse.getAnalyticsProperties(): MutableMap<String, Any> =
    mutableMapOf<String, Any>().apply {
        putPresent(
            "checkout_id" to checkoutId, "order_id" to orderId, "value" to value,
            "grand_total_usd" to grandTotalUSD, "grand_total_iqd" to grandTotalIQD,
            "discount" to discount, "currency" to currency, "coupon" to coupon,
            "payment_method" to paymentMethod, "first_purchase" to firstPurchase
        )
    }

fun CancelOrderMeta.getAnalyticsProperties(): MutableMap<String, Any> =
    mutableMapOf<String, Any>().apply {
        putPresent("order_id" to orderId, "value" to value, "currency" to currency)
    }

/**
 * Copies the collection context (the brand meta's collection params) into the event.
 */
fun addCollectionProperties(map: MutableMap<String, in Any>, collectionMap: Map<String, String>?) {
    collectionMap?.let { map.putAll(it) }
}

/**
 * Copies the Algolia click data that a search result put into its action.
 */
fun addAlgoliaAnalyticsProperties(map: MutableMap<String, in Any>, algoliaMap: Map<String, Any>?) {
    algoliaMap ?: return
    map.putPresent(
        "index" to algoliaMap["index"], "queryId" to algoliaMap["queryId"],
        "objectIds" to algoliaMap["objectIds"], "positions" to algoliaMap["positions"]
    )
}

fun addAlgoliaAnalyticsPropertiesFromCheckout(map: MutableMap<String, in Any>, attributions: AlgoliaAttributions?) {
    attributions ?: return
    map.putPresent(
        "index" to attributions.index, "queryId" to attributions.queryId,
        "objectIds" to attributions.objectIds, "positions" to attributions.positions
    )
}

/* Configuration */

/**
 * Stores the search keys and this device's variation of every A/B test (picked by weight from a
 * bucket that is stable per device and test), then lets GrowthBook features refresh.
 */
fun setupConfig(info: ConfigurationInfo?) {
    info?.algolia?.let { SessionManager.setAlgoliaKeys(it) }
    SessionManager.abExperiment = info?.abTesting.orEmpty().mapNotNull { test ->
        val id = test.id ?: return@mapNotNull null
        val variations = test.variations?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
        val bucket = ((SessionManager.deviceId() + id).hashCode().toLong() and 0xffffffffL) / 4294967296f
        var sum = 0f
        val index = test.weights.orEmpty().indexOfFirst { sum += it; bucket < sum }
        ABExperiment(variations[index.coerceIn(0, variations.lastIndex)], id)
    }
    SessionManager.setGrowthBookLiveData(true)
}
