/*
 * Starts the app's services once per process, in the fixed order in which onCreate calls its
 * private init methods: Firebase messaging, Koin, Hawk with a session reset, Intercom, Sentry,
 * Adjust, notification channels, MoEngage, GrowthBook and Analytics, then the launcher icon check.
 * Adjust needs each activity's resume and pause passed on to it, and a private callback class does
 * this for every activity. initHawk also resets SessionManager state right after Hawk is built.
 */
package net.solmera.miswagstore.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.moengage.cards.ui.MoECardUiHelper
import com.moengage.core.DataCenter
import com.moengage.core.MoESdkStateHelper
import com.moengage.core.MoEngage
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.InAppConfig
import com.moengage.core.config.LogConfig
import com.moengage.core.config.NotificationConfig
import com.moengage.core.config.PushKitConfig
import com.moengage.inbox.ui.MoEInboxUiHelper
import com.moengage.pushbase.MoEPushHelper
import com.orhanobut.hawk.Hawk
import io.intercom.android.sdk.Intercom
import io.sentry.android.core.SentryAndroid
import io.sentry.android.fragment.FragmentLifecycleIntegration
import net.solmera.miswagstore.R
import net.solmera.miswagstore.di.koinModule
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.model.services.GrowthBook
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.adapters.MoCardsCustomAdapter
import net.solmera.miswagstore.ui.adapters.MoInboxCustomAdapter
import net.solmera.miswagstore.ui.fragments.ChangeIconFragment
import net.solmera.miswagstore.utilities.createNotificationChannel
import net.solmera.miswagstore.utilities.MoEngageMessageListener
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class SolmeraApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        //Firebase
        // FirebaseInitProvider has already done this on a device; a host that runs no content
        // providers (Robolectric) needs it here. It returns the existing app when there is one.
        FirebaseApp.initializeApp(this)
        // With auto-init on, Firebase Messaging creates and refreshes the device's registration
        // token without waiting for an explicit call.
        Firebase.messaging.isAutoInitEnabled = true

        //Koin
        initKoin()
        //Hawk
        initHawk()
        //Intercom
        initIntercom()
        //Sentry
        initSentry()
        //Adjust
        initAdjust()
        //Notifications
        initChannels()
        //Moengage
        initMoengage()
        //Growthbook
        initGrowthBook()
        //Analytics
        Analytics.init(this)

        // Runs after every service above is set up, as the last step of start-up.
        ChangeIconFragment.fixLauncherIconIfNeeded(this)


    }

    private fun initChannels() {
        // Registered on every start; each call pairs a fixed id string with the label passed
        // beside it.
        createNotificationChannel("order_update", "Order Update")
        createNotificationChannel("app_update", "App Updates")
        createNotificationChannel("discounts_coupons", "Discounts & Coupons")
        createNotificationChannel("new_arrivals", "New Arrivals")
    }

    private fun initMoengage() {
        // DATA_CENTER_2 picks the MoEngage data region, which has to match the region of the
        // account that the app id belongs to.
        val builder = MoEngage.Builder(this, "YOUR_MOENGAGE_APP_ID", DataCenter.DATA_CENTER_2)

        // The same drawable serves as both the small and the large notification icon.
        val notificationConfig = NotificationConfig(
            R.drawable.ic_solmera_minimum_logo_large,
            R.drawable.ic_solmera_minimum_logo_large
        )

        val moEngage = builder
            .configureNotificationMetaData(notificationConfig)
            .configureFcm(FcmConfig(false))
            .configureLogs(LogConfig(5, true))
            .configureInApps(InAppConfig.defaultConfig())
            .configurePushKit(PushKitConfig(true))
            .build()

        // The default instance is set up before the push listener and the inbox and card adapters
        // are attached below.
        MoEngage.initialiseDefaultInstance(moEngage)
        MoEPushHelper.getInstance().registerMessageListener(MoEngageMessageListener())

        val inboxUiInstance = MoEInboxUiHelper.getInstance()
        inboxUiInstance.inboxAdapter = MoInboxCustomAdapter()

        MoECardUiHelper.adapter = MoCardsCustomAdapter()
        MoESdkStateHelper.enableAdIdTracking(this)
    }

    private fun initSentry() {
        SentryAndroid.init(this) { options ->
            options.environment = "production"
            // ANR reports carry a thread dump, and taps and time to full display are traced.
            options.isAttachAnrThreadDump = true
            options.isEnableUserInteractionTracing = true
            options.isEnableTimeToFullDisplayTracing = true
            FragmentLifecycleIntegration(this, true, true)
        }
    }

    private fun initAdjust() {
        val appToken = "YOUR_ADJUST_APP_TOKEN"
        val environment = AdjustConfig.ENVIRONMENT_PRODUCTION
        val config = AdjustConfig(this, appToken, environment)
        config.setLogLevel(LogLevel.WARN)
        // Adjust.onCreate must come before the callbacks start calling onResume and onPause for
        // each activity.
        Adjust.onCreate(config)
        registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }

    /**
     * Only resume and pause are passed on, which Adjust uses to start and end its session
     * tracking; the other callbacks stay empty.
     */
    private class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    private fun initIntercom() {
        Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID")
    }

    private fun initKoin() {
        // Koin may be started only once per process, and onCreate runs once per process.
        startKoin {
            androidContext(this@SolmeraApplication)
            modules(koinModule)
        }
    }

    private fun initHawk() {
        // Hawk must be built before any read or write goes through it.
        Hawk.init(this).build()
        // Clear the experiment on every launch
        SessionManager.abExperiment = null
        // Counts one session for each process start, since onCreate runs once per process.
        SessionManager.increaseSessionCount()
    }

    private fun initGrowthBook() {
        GrowthBook.init()
    }
}
