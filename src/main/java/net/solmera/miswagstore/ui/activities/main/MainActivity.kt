/*
 * Runs the app's main screen: one activity whose navigation graph drives a bottom bar and a top
 * bar, with controls shown or hidden for each destination and badges for cart count, loyalty
 * points and an optional server-defined tab. Launch and new intents go through handleNotification
 * (push extras) and handleDynamicLink (view and search intents). Both end in action(navController,
 * …) or, for link targets that are not known locally, a view-model request whose answer returns
 * through the deeplink observer. Settings reach the same setters from SessionManager at startup
 * and from MainViewModel later. The onCreate steps run in a fixed order, and onResume and onPause
 * pair the registration of the screenshot observer and the Sentry navigation listener.
 */
package net.solmera.miswagstore.ui.activities.main

import android.Manifest
import android.app.SearchManager
import android.content.Intent
import android.database.ContentObserver
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.findNavController
import androidx.navigation.ui.NavigationUI

import com.aghajari.zoomhelper.ZoomHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.moengage.inapp.MoEInAppHelper
import com.moengage.pushbase.MoEPushHelper

import io.intercom.android.sdk.Intercom
import io.sentry.android.navigation.SentryNavigationListener

import java.lang.ref.WeakReference

import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.main.ExtraTabs
import net.solmera.miswagstore.model.data_models.responses.main.LoyaltyPoints
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.model.services.GrowthBook
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseActivity
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.ui.fragments.home.HomeFragmentDirections
import net.solmera.miswagstore.utilities.action
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.areNotificationEnabled
import net.solmera.miswagstore.utilities.cacheCoil
import net.solmera.miswagstore.utilities.hideKeyboard
import net.solmera.miswagstore.utilities.inBackStack
import net.solmera.miswagstore.utilities.intColor
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.loadGlide
import net.solmera.miswagstore.utilities.openIntercom
import net.solmera.miswagstore.utilities.showAuthDialog
import net.solmera.miswagstore.utilities.showPermissionDialog
import net.solmera.miswagstore.utilities.toDp

import net.solmera.miswagstore.databinding.ActivityMainBinding

import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : BaseActivity<ActivityMainBinding>(R.layout.activity_main) {
    /**
     * Assigned in activityResultListener, which onCreate runs first, so the launcher exists before
     * init may request the permission.
     */
    private lateinit var notificationPermissionLauncher: ActivityResultLauncher<String>
    /**
     * Receives the Play update flow; its result is ignored, and onResume restarts an interrupted
     * immediate update.
     */
    private lateinit var inAppActivityResultLauncher: ActivityResultLauncher<IntentSenderRequest>
    private lateinit var appUpdateManager: AppUpdateManager
    private val viewModel by viewModel<MainViewModel>()
    private lateinit var contentObserver: ContentObserver
    private lateinit var navController: NavController

    @Suppress("DEPRECATION")
    override fun onStart() {
        super.onStart()
        handleDynamicLink(intent)

        MoEInAppHelper
            .getInstance()
            .showInApp(applicationContext)
    }

    /**
     * The order matters: launchers must be registered before init can request the notification
     * permission, init creates appUpdateManager before checkForUpdate uses it, and init assigns
     * navController before observe, listener and handleNotification navigate with it.
     */
    override fun onCreate() {
        activityResultListener()
        init()
        observe()
        listener()
        checkForUpdate()
        handleNotification(intent)
        setupGleapNotification()
    }

    /**
     * Fires only for flexible updates that finish downloading in the background; the snackbar then
     * asks the user to restart.
     */
    private val updateListener =
        InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackBarForCompleteUpdate()
            }
        }

    /**
     * The listener is registered before the info request completes, so a download started by this
     * flow is always reported to updateListener.
     */
    private fun checkForUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateManager.registerListener(updateListener)
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Play priorities 4 and 5 force a blocking IMMEDIATE update; priority 3 or lower
                // gets a FLEXIBLE one the user can keep using the app through.
                val updateType =
                    if (appUpdateInfo.updatePriority() >= 4) {
                        AppUpdateType.IMMEDIATE
                    } else {
                        AppUpdateType.FLEXIBLE
                    }
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    inAppActivityResultLauncher,
                    AppUpdateOptions.newBuilder(updateType).build(),
                )
            }
        }
    }

    private fun popupSnackBarForCompleteUpdate() {
        // Unregistering first stops later DOWNLOADED callbacks from stacking more snackbars; the
        // indefinite snackbar stays until the user taps restart, which installs and relaunches
        // through completeUpdate.
        appUpdateManager.unregisterListener(updateListener)
        val snackbar = Snackbar.make(binding.root, getString(R.string.update_downloaded), Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(getString(R.string.restart)) {
            appUpdateManager.completeUpdate()
        }
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.text_blue_action))
        snackbar.show()
    }

    /**
     * Records the current permission state in SessionManager and reports it to the push SDK on
     * every call, then decides whether to prompt.
     */
    fun handleNotificationPermission(forceRequest: Boolean = false) {
        val ctx = this
        val enabled = areNotificationEnabled(ctx)
        SessionManager.notificationGranted = enabled
        MoEPushHelper.getInstance().pushPermissionResponse(ctx, enabled)
        if (enabled) return
        // A missing session count counts as 0, so the automatic prompt never shows until a count
        // is stored.
        val count = SessionManager.getSessionCount() ?: 0
        val showRationale =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                false
            }
        // Example: session 4 on API 33+ with a rationale available shows the dialog, and
        // confirming asks for the permission. With forceRequest on an older API, showRationale is
        // false, so confirming opens the settings page instead.
        if ((count in 3..5 && showRationale) || forceRequest) {
            showPermissionDialog(ctx) {
                if (showRationale) {
                    requestNotificationPermission()
                } else {
                    openNotificationSettings()
                }
            }
        }
    }

    internal fun requestNotificationPermission() {
        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * API 26+ opens the app's own notification page; older versions only have the general app
     * details page, addressed by a package: URI.
     */
    internal fun openNotificationSettings() {
        val intent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                    putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                }
            } else {
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", packageName, null)
                }
            }
        startActivity(intent)
    }

    // ACTIVITY RESULT
    private fun activityResultListener() {
        notificationPermissionLauncher =
            registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
            ) { isGranted ->
                MoEPushHelper.getInstance().pushPermissionResponse(this, isGranted)
                SessionManager.notificationGranted = isGranted
            }
        inAppActivityResultLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartIntentSenderForResult(),
                ActivityResultCallback { },
            )
    }

    private fun init() {
        handleNotificationPermission()
        // Must be assigned here because checkForUpdate, onResume and the snackbar all read the
        // lateinit field.
        appUpdateManager = AppUpdateManagerFactory.create(this)

        navController = this.findNavController(R.id.nav_host_fragment_activity_main)
        // Uses the private extension below, not the library version, so tab reselection and
        // back-stack popping follow this activity's rules.
        binding.navView.setupWithNavController(navController)
        val searchEditFrame = findViewById<View>(R.id.search_edit_frame)
        searchEditFrame.layoutParams =
            (searchEditFrame.layoutParams as LinearLayout.LayoutParams).apply {
                marginStart = 0
                marginEnd = 8.toDp(resources)
            }

        // Bottom paddings for sdk 30+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The bottom padding tracks only the IME inset, so content is pushed above the
            // keyboard; setWindowSoftInput clears the padding when decorFitsSystemWindows is
            // switched back on.
            binding.root.setOnApplyWindowInsetsListener { _, windowInsets ->
                val bottomPadding = windowInsets.getInsets(WindowInsets.Type.ime()).bottom
                binding.root.setPadding(
                    binding.root.paddingLeft,
                    binding.root.paddingTop,
                    binding.root.paddingRight,
                    bottomPadding,
                )
                windowInsets
            }
        }

        binding.filter.cardView.cardElevation = 0F
        val extra = SessionManager.extraTabs
        val user = SessionManager.userInfo
        val setting = SessionManager.settingInfo
        // The cart count is stored as a string; a missing or non-numeric value shows no badge.
        val cartCount = setting?.cartCount?.toIntOrNull() ?: 0

        if (user == null) {
            Analytics.setIdentityAnonymous()
        } else {
            Analytics.setIdentity(user)
        }
        setLogoFeature()
        setCartBadge(cartCount)
        setExtraTabs(extra)
        setLoyaltyPoints(setting?.loyaltyPoints)
    }

    private fun observe() {
        // The deep link is cleared after it is acted on, so a redelivered LiveData value does not
        // navigate a second time.
        viewModel.deeplink.observe(this) {
            if (it is Results.Success) {
                val setting = it.data
                setting.info?.action?.let {
                    action(navController, it)
                }
                viewModel.clearDeepLink()
            }
        }

        // Refreshes the cached auth images, the cart badge, the extra tab and the loyalty chip
        // from fresh settings, and stores the extra tab in SessionManager for the next init.
        viewModel.settingResult.observe(this) {
            if (it is Results.Success) {
                val setting = it.data
                val cartCount = setting.info?.cartCount?.toIntOrNull()
                val images = setting.info?.auth?.images
                val extraTabs = setting.info?.extraTabs
                val loyaltyPoints = setting.info?.loyaltyPoints

                images?.let { cacheCoil(this, it) }
                // A null count leaves the badge untouched; a value goes through SessionManager,
                // whose observer below redraws the badge.
                cartCount?.let { SessionManager.setCartCountLiveData(it) }
                SessionManager.extraTabs = extraTabs
                setExtraTabs(extraTabs)
                setLoyaltyPoints(loyaltyPoints)
            }
        }

        SessionManager.newSessionLiveData.observe(this) {
            // A new session fetches fresh session info and then resets the refresh flag.
            if (it == true) {
                viewModel.getSessionInfo(it)
                SessionManager.setRefreshSessionLiveData(false)
            }
        }

        SessionManager.cartCountLiveData.observe(this) {
            setCartBadge(it)
        }
    }

    /**
     * The chip is shown only on the home destination. listener() later recomputes its visibility
     * from the text, so clearing loyaltyPoints there depends on the text this method last set.
     */
    private fun setLoyaltyPoints(loyaltyPoints: LoyaltyPoints?) {
        binding.pointsContainer.isVisible =
            loyaltyPoints != null &&
            navController.currentDestination?.id == R.id.navigation_home

        loyaltyPoints?.let { points ->
            val bgColor = points.bgColor.intColor("#FFFFFF")
            val fgColor = points.fgColor.intColor("#DF1C24")
            val radius = points.radius ?: 10
            val radiusPx = radius.toDp(resources).toFloat()
            val stroke = 2.toDp(resources)

            val shape = GradientDrawable()
            shape.cornerRadius = radiusPx
            // "Outlined", matched case-insensitively, draws a 2 dp border in the foreground color
            // with no fill; any other style fills the shape with the background color.
            if (points.style.equals("Outlined", ignoreCase = true)) {
                shape.setStroke(stroke, fgColor)
            } else {
                shape.setColor(bgColor)
            }

            binding.pointsContainer.background = shape
            binding.pointsTextView.text = points.points
            binding.pointsTextView.setTextColor(fgColor)
            binding.pointsImageView.isVisible = !points.icon.isNullOrEmpty()
            binding.pointsImageView.loadGlide(points.icon ?: "")
            binding.pointsContainer.setOnClickListener {
                points.action?.let {
                    action(navController, it)
                }
            }
        }
    }

    private fun setExtraTabs(extraTabs: ExtraTabs?) {
        // Menu index 2 is the extra tab slot; it stays hidden when the settings carry no extra
        // tab.
        val menu = binding.navView.menu
        val extraMenu = menu.getItem(2)
        extraMenu.isVisible = extraTabs != null
        if (extraTabs == null) return

        // Tinting is cleared for the whole bar so the remote icons keep their own colors.
        binding.navView.itemIconTintList = null
        val size = 24.toDp(resources)
        val selectedUrl = extraTabs.selected?.icon
        val unselectedUrl = extraTabs.unselected?.icon
        extraMenu.title = extraTabs.title ?: ""

        // The tab icon is set once both the selected and unselected bitmaps are loaded
        var selectedBitmap: Bitmap? = null
        var unSelectedBitmap: Bitmap? = null
        Glide
            .with(this)
            .asBitmap()
            .load(selectedUrl)
            .into(
                object : CustomTarget<Bitmap>(size, size) {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        // Glide calls back on the main thread, so the two callbacks cannot race;
                        // whichever finishes second builds the drawable.
                        selectedBitmap = resource
                        val unselected = unSelectedBitmap ?: return
                        extraMenu.icon =
                            StateListDrawable().apply {
                                // The checked state is added first because StateListDrawable picks
                                // the first matching state, and the empty state set matches
                                // everything.
                                addState(intArrayOf(android.R.attr.state_checked), BitmapDrawable(resources, resource))
                                addState(intArrayOf(), BitmapDrawable(resources, unselected))
                            }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                },
            )

        Glide
            .with(this)
            .asBitmap()
            .load(unselectedUrl)
            .into(
                object : CustomTarget<Bitmap>(size, size) {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        unSelectedBitmap = resource
                        val selected = selectedBitmap ?: return
                        extraMenu.icon =
                            StateListDrawable().apply {
                                addState(intArrayOf(android.R.attr.state_checked), BitmapDrawable(resources, selected))
                                addState(intArrayOf(), BitmapDrawable(resources, resource))
                            }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                },
            )
    }

    private fun listener() {
        // Top-level tab destinations: they show the support button and hide the back controls.
        val navViewId =
            setOf(
                R.id.navigation_categories,
                R.id.navigation_extra,
                R.id.navigation_home,
                R.id.navigation_cart,
                R.id.navigation_more,
            )

        val authId =
            setOf(
                R.id.navigation_reset_password,
                R.id.navigation_new_pass,
                R.id.navigation_welcome,
                R.id.navigation_signup,
                R.id.navigation_login,
                R.id.navigation_otp,
            )

        // Recomputes every top-bar control for each destination. Example: a product page hides the
        // bottom bar and the logo and shows back, share and cart; an auth screen shows only the
        // close button.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            val isAuth = authId.contains(destination.id)
            val isNavId = navViewId.contains(destination.id)
            val isHome = destination.id == R.id.navigation_home
            val isItems = destination.id == R.id.navigation_items
            val isPreset = destination.id == R.id.navigation_preset
            val isSearch = destination.id == R.id.navigation_search
            val isProduct = destination.id == R.id.navigation_product
            val isWebView = destination.id == R.id.navigation_webpage
            // The loyalty chip needs all three: the home screen, text filled in by
            // setLoyaltyPoints, and a logged-in user.
            val isLoyalty = isHome && binding.pointsTextView.text.isNotEmpty() && SessionManager.isLoggedIn

            binding.authCloseImageView.isVisible = isAuth
            binding.appBarLayout.isVisible = !isAuth
            binding.navView.isVisible = !isAuth && !isProduct
            binding.supportImageView.isVisible = navViewId.contains(destination.id)
            binding.favouriteContainer.isVisible = isHome
            binding.searchImageView.isVisible = !isSearch && !isHome && !isItems && !isWebView
            binding.shareImageView.isVisible = isProduct
            binding.cartImageView.isVisible = isProduct
            binding.backImageView.isVisible = !isNavId
            binding.backTextView.isVisible = !isNavId
            binding.filter.root.isVisible = isSearch
            binding.titleTextView.isVisible = isPreset
            binding.pointsContainer.isVisible = isLoyalty
            binding.solmeraLogoImageVIew.isVisible =
                !isSearch &&
                !isAuth &&
                !isProduct &&
                !isPreset
            // This listener only hides the dummy search view; showing it again on home is left to
            // other code.
            if (!isHome) {
                binding.dummySearchView.isVisible = false
            }
            // Auth screens switch the window to resize for the keyboard and hide the status bar;
            // other screens switch back.
            setWindowSoftInput(isAuth)
        }

        binding.dummySearchView.setOnClickListener {
            if (navController.currentDestination?.id == R.id.navigation_home) {
                navController.navigate(
                    HomeFragmentDirections.actionNavigationHomeToSearchFragment(),
                )
            }
        }

        binding.backImageView.setOnClickListener {
            navController.popBackStack()
        }

        binding.backTextView.setOnClickListener {
            navController.popBackStack()
        }
        // When home is under the auth flow, the flow is popped from its entry point: welcome if
        // present, otherwise reset password. When home is not in the stack, the activity restarts
        // to build a fresh graph.
        binding.authCloseImageView.setOnClickListener {
            if (navController.inBackStack(R.id.navigation_home)) {
                if (navController.inBackStack(R.id.navigation_welcome)) {
                    navController.popBackStack(
                        R.id.navigation_welcome,
                        true,
                    )
                } else {
                    navController.popBackStack(
                        R.id.navigation_reset_password,
                        true,
                    )
                }
            } else {
                startActivity(
                    Intent(this, MainActivity::class.java),
                )
                finish()
            }
        }

        binding.supportImageView.setOnClickListener {
            openIntercom()
        }

        binding.searchImageView.setOnClickListener {
            navController.navigate(R.id.navigation_search, null, animationOptions)
        }

        binding.cartImageView.setOnClickListener {
            navController.navigate(R.id.navigation_cart, null, animationOptions)
        }

        binding.favouriteContainer.setOnClickListener {
            val isLoggedIn = SessionManager.isLoggedIn

            if (isLoggedIn) {
                navController.navigate(R.id.navigation_wishlist)
            } else {
                // Guests get the auth dialog carrying a local-navigation action to the wishlist,
                // so the wishlist can open after sign-in.
                val action = Action(ActionType.LOCAL_NAVIGATION.target)
                action.map["navId"] = R.id.navigation_wishlist
                showAuthDialog(this, navController, action)
            }
        }

        binding.solmeraLogoImageVIew.setOnClickListener {
            // Pops back to home without removing it, rather than pushing a second home entry.
            if (navController.currentDestination?.id != R.id.navigation_home) {
                navController.popBackStack(R.id.navigation_home, false)
            }
        }

        // Shows the dot whenever Intercom reports at least one unread conversation and hides it at
        // zero.
        Intercom.client().addUnreadConversationCountListener { unreadCount ->
            binding.supportDotView.isVisible = unreadCount > 0
        }
    }

    private fun handleNotification(intent: Intent?) {
        // Reads the push payload under two key spellings each: "actionType" or "target", and
        // "actionId" or "id".
        val actionType = intent?.getStringExtra("actionType") ?: intent?.getStringExtra("target")
        val actionId = intent?.getStringExtra("actionId") ?: intent?.getStringExtra("id")

        val deeplinkUri = intent?.data

        // Both a type and an id are required; with either missing, only a data URI is considered.
        if (!actionId.isNullOrEmpty() && !actionType.isNullOrEmpty()) {
            val linkAction =
                Action(
                    target = actionType,
                    actionId = actionId,
                )

            val map = linkedMapOf<String, String>()
            if (actionType.isNotEmpty()) {
                map["action_type"] = actionType
            }
            if (actionId.isNotEmpty()) {
                map["action_id"] = actionId
            }
            // Records the opened notification with its type and id before navigating.
            Analytics.trackEvent("Notification Opened", map)

            action(navController, linkAction)
            Log.d("SOLMERA_TAG", "handleNotification: $linkAction")
        } else {
            if (deeplinkUri != null) {
                // VIEW intents are skipped here because handleDynamicLink handles them through
                // resolveDeeplinkIntent.
                if (intent?.action != Intent.ACTION_VIEW) {
                    performActionFromLink(deeplinkUri)
                }
            }
        }
    }

    /**
     * Both the success and failure paths resolve the same intent, so links and searches are
     * handled whether or not the dynamic-link lookup succeeds.
     */
    private fun handleDynamicLink(intent: Intent) {
        Firebase
            .dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener(this) {
                resolveIntercomIntent(intent)
                resolveDeeplinkIntent(intent)
            }
            .addOnFailureListener(this) { e ->
                // Without Play services the lookup fails; the intent itself is still handled.
                Log.d("SOLMERA_TAG", "getDynamicLink:onFailure", e)
                resolveIntercomIntent(intent)
                resolveDeeplinkIntent(intent)
            }
    }

    internal fun resolveIntercomIntent(intent: Intent?) {
        Intercom.client().run {
            // Passes any pending Intercom push to the SDK.
            handlePushMessage()
        }
    }

    internal fun resolveDeeplinkIntent(intent: Intent?) {
        if (intent == null) return

        if (intent.action == Intent.ACTION_SEARCH) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            // Fills the search view with the query without submitting it, then hides the keyboard.
            getSearchView()?.setQuery(query, false)
            hideKeyboard(binding.root)
        } else if (intent.action == Intent.ACTION_VIEW) {
            val uri = intent.data?.toString() ?: ""
            val deepLinkUri = intent.data

            // Exits when there is no data URI, which is also the case after performActionFromLink
            // has cleared it.
            if(uri.isEmpty()) return

            performActionFromLink(deepLinkUri)

            val map = linkedMapOf<String, String>()
            val params = listOf("utm_source", "utm_campaign", "utm_medium")

            map["url"] = uri

            // A query parameter wins over an extra of the same name. Example:
            // .../product/12?utm_source=sms logs url and utm_source=sms, and adds campaign or
            // medium only if found.
            params.forEach { param ->
                val value = deepLinkUri?.getQueryParameter(param)
                    ?: intent.extras?.getString(param)
                value?.let {
                    map[param] = it
                }
            }
            Analytics.trackEvent("Open Link", map)
        }
    }

    /**
     * Turns a link into a local Action when its target is a known ActionType; any other link goes
     * to the view model and comes back through the deeplink observer.
     */
    private fun performActionFromLink(uri : Uri?) {
        Log.d("SOLMERA_TAG", "performActionFromLink: $uri")

        if(uri == null) return

        val uriString = uri.toString()
        val host = uri.host ?: ""
        val pathSegments = uri.pathSegments
        var actionId = pathSegments.getOrNull(1) ?: pathSegments.lastOrNull() ?:
            intent.extras?.getString("actionId") ?:
            intent.extras?.getString("id") ?: ""
        val target = if(uri.scheme.equals("solmera", true)) {
            host
        } else {
            pathSegments.getOrNull(0) ?:
            intent.extras?.getString("actionType") ?:
            intent.extras?.getString("target") ?: ""
        }
        val actions = ActionType.entries.map { it.target }

        // Clears the activity's data URI before acting, so a later onStart pass over the same
        // intent finds no link and does not repeat the navigation.
        intent.data = null
        if (actions.contains(target)) {
            val deeplinkAction = Action(target, actionId)
            // The target comes from the host for the solmera scheme and from the first path segment
            // otherwise. For the solmera scheme with host "product" and path "/123", the segments
            // are ["123"], so getOrNull(1) is null and the id falls back to the last segment,
            // "123". For a path "/product/123", the target is "product" and the id is "123".
            // Extras are used only when the path has no segments.
            action(navController, deeplinkAction)
        } else {
            // The full URI string is sent, so the view model receives the query and the path
            // unchanged.
            viewModel.requestDeeplinkAction(uriString)
        }
    }

    private fun setLogoFeature() {
        // The first callback loads the feature value as an image URL, with the bundled logo as
        // fallback; the second sets the bundled logo directly.
        GrowthBook.performGrowthBookFeature(
            this,
            GrowthBook.GrowthFeatureId.TOP_BAR_LOGO,
            { value ->
                binding.solmeraLogoImageVIew.loadCoil(value.toString(), R.drawable.ic_solmera)
            },
            {
                val logo = ContextCompat.getDrawable(this, R.drawable.ic_solmera)
                binding.solmeraLogoImageVIew.setImageDrawable(logo)
            },
        )
    }

    /**
     * Zero hides and clears the badge; any other value, including a negative one, is shown in red.
     */
    private fun setCartBadge(number: Int) {
        val badge = binding.navView.getOrCreateBadge(R.id.navigation_cart)
        badge.isVisible = number != 0
        if (number == 0) {
            badge.clearNumber()
        } else {
            badge.number = number
            badge.backgroundColor = ContextCompat.getColor(this, R.color.red)
        }
    }

    /**
     * Starts as null, so the first setWindowSoftInput call always applies; later calls with the
     * same value return early.
     */
    private var shouldResize: Boolean? = null

    private fun setWindowSoftInput(shouldResize: Boolean) {
        if (this.shouldResize == shouldResize) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Going back to a non-auth screen removes IME padding left by the insets listener in
            // init.
            if (!shouldResize && binding.root.paddingBottom != 0) {
                window.setDecorFitsSystemWindows(false)
                binding.root.setPadding(
                    binding.root.paddingLeft,
                    binding.root.paddingTop,
                    binding.root.paddingRight,
                    0,
                )
                window.setDecorFitsSystemWindows(true)
            }
            // On API 30+, auth screens draw edge to edge with the status bar hidden, so the insets
            // listener handles the keyboard; other screens let the system fit the content.
            window.setDecorFitsSystemWindows(!shouldResize)
            if (shouldResize) {
                window.insetsController?.hide(WindowInsets.Type.statusBars())
            } else {
                window.insetsController?.show(WindowInsets.Type.statusBars())
            }
        } else {
            // Below API 30, soft-input modes do the same job: resize plus full screen for auth,
            // pan plus visible system UI otherwise.
            if (shouldResize) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            } else {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }
        this.shouldResize = shouldResize
    }

    // Main MainActivity Getter
    fun getSolmeraLogo() =
        try {
            // Each getter below returns null when the binding access throws, so callers must
            // handle a null view.
            binding.solmeraLogoImageVIew
        } catch (e: Exception) {
            null
        }

    fun getSearchView() =
        try {
            binding.searchView
        } catch (e: Exception) {
            null
        }

    fun getDummySearchView() =
        try {
            binding.dummySearchView
        } catch (e: Exception) {
            null
        }

    fun getTitleTextView() =
        try {
            binding.titleTextView
        } catch (e: Exception) {
            null
        }

    fun getShareButton() =
        try {
            binding.shareImageView
        } catch (e: Exception) {
            null
        }

    fun getFilterView() =
        try {
            binding.filter
        } catch (e: Exception) {
            null
        }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Links the toolbar search view to this activity's searchable configuration, so submitted
        // queries come back as ACTION_SEARCH intents that resolveDeeplinkIntent handles.
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        binding.searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        return super.onCreateOptionsMenu(menu)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent gets the same notification and link handling as a launch intent; onStart
        // later handles the activity's stored intent again.
        handleNotification(intent)
        handleDynamicLink(intent)
    }

    /**
     * Setup the [NavigationBarView] with a [NavController].
     *
     * The selected menu item ID will be the same as the
     * [current destination ID][NavDestination.getId].
     *
     * When a navigation menu item is selected, the menu item's ID will be passed
     * to  [NavController.popBackStack] or [NavController.navigate]. The IDs in
     * your menu need to match valid action ids from the current destination,
     * descendants of that destination, or the start destination of the graph so
     * the [NavController] can navigate to the menu item.
     *
     * @receiver The NavigationBarView you want to setup with this NavController
     */
    private fun NavigationBarView.setupWithNavController(navController: NavController) {
        // Setup the menu to navigate to destinations.
        this.setOnItemSelectedListener { item ->
            val currentDestinationId = this.selectedItemId
            // selectedItemId is still the previously selected tab here, since the bar has not yet
            // moved the selection.
            val currentDestination = navController.currentDestination?.id
            val isTargetInBackStack = navController.inBackStack(item.itemId)
            val isStartInBackStack = navController.inBackStack(currentDestinationId)

            if (item.itemId == currentDestinationId) {
                // Reselecting the current tab asks that screen to scroll to the top through its
                // saved-state handle.
                navController.currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>("scrollToTop")?.postValue(true)
            }

            // Switching to a tab that is already under the current tab pops the current tab
            // inclusive. Example: home then cart, tap home: cart is popped, and
            // onNavDestinationSelected finishes on home.
            if (!item.isChecked && isTargetInBackStack && isStartInBackStack) {
                navController.popBackStack(currentDestinationId, inclusive = true)
                item.isChecked = true
            } else if (item.isChecked) {
                // For an already checked tab whose destination is not current, such as a pushed
                // detail screen, the stack is popped back to the tab's root.
                if (navController.currentDestination == null || item.itemId != navController.currentDestination!!.id) {
                    navController.popBackStack(item.itemId, inclusive = false)
                } else {
                    item.isChecked = true
                }
            } else {
                item.isChecked = true
            }

            // The return value tells the bar whether the selection was accepted.
            NavigationUI.onNavDestinationSelected(item, navController)
        }

        // Setup up the NavController to update the NavigationBarView.
        val weakReference = WeakReference(this)
        // The weak reference stops the controller from holding the bar alive; once the bar is
        // collected, the listener removes itself.
        navController.addOnDestinationChangedListener(
            object : NavController.OnDestinationChangedListener {
                override fun onDestinationChanged(
                    controller: NavController,
                    destination: NavDestination,
                    arguments: Bundle?,
                ) {
                    val view = weakReference.get()
                    // Stop listening once the view is gone
                    if (view == null) {
                        navController.removeOnDestinationChangedListener(this)
                        return
                    }
                    val menu = view.menu
                    for (index in 0 until menu.size()) {
                        val item = menu.getItem(index)
                        // Nested destinations check their parent tab's item, because the whole
                        // hierarchy is matched.
                        if (destination.hierarchy.any { it.id == item.itemId }) {
                            item.isChecked = true
                        }
                    }
                }
            },
        )
    }

    /**
     * The observer is created once and registered again on each onResume, since onPause
     * unregisters it; descendant URIs under external images are watched too.
     */
    private fun initScreenDetector() {
        if (!::contentObserver.isInitialized) {
            val handler = Handler(mainLooper)
            contentObserver =
                object : ContentObserver(handler) {
                    override fun onChange(
                        selfChange: Boolean,
                        uri: Uri?,
                        flags: Int,
                    ) {
                        // Only these flag values count as a screenshot; other image changes are
                        // ignored.
                        if (flags == 0 || flags == 4 || flags == 5) {
                            val map = linkedMapOf<String, String>()
                            try {
                                if (this@MainActivity::navController.isInitialized) {
                                    val destination =
                                        navController.currentBackStackEntry?.destination
                                    val label = destination?.label
                                    // Labels are split at "===". Example: "Home===home" gives
                                    // screen_name "Home" and screen_id "home"; a label without the
                                    // marker gives the whole label for both.
                                    val screenSlug = label?.toString()?.substringAfter("===")
                                    val screenName = label?.toString()?.substringBefore("===")
                                    screenSlug?.let { map["screen_id"] = it }
                                    screenName?.let { map["screen_name"] = it }
                                }
                            } catch (_: Exception) {
                            }
                            // The event is sent even when the label lookup throws, then without
                            // screen fields.
                            Analytics.trackEvent("Screenshot Taken", map)
                        }
                    }
                }
        }
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        contentResolver.registerContentObserver(uri, true, contentObserver)
    }

    /**
     * Attached only between onResume and onPause.
     */
    private val sentryNavListener =
        SentryNavigationListener(
            enableNavigationBreadcrumbs = true,
            enableNavigationTracing = true,
        )

    override fun onResume() {
        super.onResume()
        initScreenDetector()
        SessionManager.setGrowthBookLiveData(true)

        // The guard protects against navController not yet being assigned, which would throw for a
        // lateinit field.
        if (::navController.isInitialized) {
            navController.addOnDestinationChangedListener(sentryNavListener)
        }
        appUpdateManager
            .appUpdateInfo
            .addOnSuccessListener {
                // Restarts an immediate update that was already in progress, so the blocking flow
                // comes back after the user leaves and returns.
                if (it.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    appUpdateManager.startUpdateFlowForResult(
                        it,
                        inAppActivityResultLauncher,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                    )
                }
            }
    }

    override fun onPause() {
        super.onPause()
        if (::navController.isInitialized) {
            navController.removeOnDestinationChangedListener(sentryNavListener)
        }
        if (::contentObserver.isInitialized) {
            // Unregisters the observer that initScreenDetector registered, so screenshot events
            // are tracked only while the activity is resumed.
            contentObserver.run(contentResolver::unregisterContentObserver)
        }
    }

    private fun setupGleapNotification() {}

    /**
     * ZoomHelper sees each touch first; if it consumes the event, normal dispatch to the views is
     * skipped.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean =
        ZoomHelper.getInstance().dispatchTouchEvent(ev, this) || super.dispatchTouchEvent(ev)
}
