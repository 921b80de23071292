/*
 * Checks how outside entry points reach screens: deep links, a web link, a search intent, push
 * taps, inbox entries, the notification-permission link, an in-app update and the support screens.
 * Most tests launch MainActivity with a URI and then poll the back stack until the current entry
 * carries the expected destination and Action. Intents the app starts itself, such as push and
 * inbox taps, are taken from Robolectric's started-activity queue and handed back with deliver.
 * The update test uses the PlayUpdate shadow so the app receives a FakeAppUpdateManager whose
 * steps the test drives.
 */
package net.solmera.miswagstore.links

import android.app.NotificationManager
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.core.os.bundleOf
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.moengage.inbox.core.MoEInboxHelper
import com.moengage.pushbase.MoEPushHelper
import io.intercom.android.sdk.Intercom
import net.solmera.miswagstore.R
import net.solmera.miswagstore.StoreTest
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.activities.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog

/** Links, pushes, the notification inbox and permission, in-app update and support. */
class LinksTest : StoreTest() {

    /**
     * Polls until the current back stack entry is on the given destination and its "action"
     * argument has both the given target and actionId. The right destination with another item's
     * Action does not count.
     */
    private fun MainActivity.waitForScreen(destination: Int, target: String, id: String) =
        waitFor("$target/$id opened") {
            val entry = nav.currentBackStackEntry
            val action = entry?.arguments?.getParcelable<Action>("action")
            // If action is null, action?.target is null and cannot equal target, so && stops
            // before action.actionId is read.
            entry?.destination?.id == destination && action?.target == target && action.actionId == id
        }

    @Test
    fun solmeraLinkOpensTheProductPage() {
        val activity = launch("solmera://product/10101")
        activity.waitForScreen(R.id.navigation_product, "product", "10101")
        activity.waitForText("Nova X1 Smartphone")
    }

    @Test
    fun webLinkIsResolvedByTheServer() {
        // The expected brand Action has to be derived from this web URL, and the utm query
        // parameter must not stop it from matching.
        val activity = launch("https://store.example/b/nova?utm_source=mail")
        activity.waitForScreen(R.id.navigation_items, "brand", "nova")
    }

    @Test
    fun searchIntentFillsTheSearchBox() {
        val activity = launch()
        // deliver hands the intent to the running activity, so the query has to land in that
        // activity's existing search box.
        deliver(Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "nova"))
        waitFor("the query in the search box") { activity.getSearchView()?.query?.toString() == "nova" }
    }

    @Test
    fun pushWithActionOpensItsTarget() {
        val activity = launch()
        val push = bundleOf("gcm_title" to "Nova week", "actionType" to "brand", "actionId" to "nova")
        // clickPush starts an activity rather than navigating, so the started intent is taken from
        // the shadow and delivered back.
        MoEPushHelper.getInstance().clickPush(activity, push)
        deliver(shadowOf(activity).nextStartedActivity)
        activity.waitForScreen(R.id.navigation_items, "brand", "nova")
    }

    @Test
    fun inboxListsADeliveredPush() {
        // Empties the inbox's message list first, so only the push delivered below is listed.
        MoEInboxHelper.messages.clear()
        MoEPushHelper.getInstance().deliverPush(
            bundleOf("gcm_title" to "Summer deals are here", "gcm_alert" to "Up to 30% off", "target" to "brand", "id" to "nova")
        )
        val activity = launch("solmera://notifications/0")
        activity.waitForText("Summer deals are here")
        activity.tap("Up to 30% off")
        deliver(shadowOf(activity).nextStartedActivity)
        activity.waitForScreen(R.id.navigation_items, "brand", "nova")
    }

    @Test
    fun permissionActionAsksThenOpensSettings() {
        val app = RuntimeEnvironment.getApplication()
        // Notifications are disabled, so the link shows the permission dialog. Allowing opens the
        // app's notification settings, and because nothing was granted, both SessionManager and
        // MoEngage still report no permission.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val activity = launch("solmera://notification-permission/0")
        waitFor("the permission dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.allowButton).performClick()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertEquals(false, SessionManager.notificationGranted)
        assertEquals(false, MoEPushHelper.getInstance().isPushPermissionGranted)
    }

    @Test
    @Config(shadows = [PlayUpdate::class], instrumentedPackages = ["com.google.android.play.core.appupdate"])
    fun downloadedUpdateOffersRestart() {
        // setUpdateAvailable(2) offers an update with available version code 2. The fake then
        // tracks the dialog and splash state that the test asserts.
        val update = FakeAppUpdateManager(RuntimeEnvironment.getApplication()).apply { setUpdateAvailable(2) }
        PlayUpdate.manager = update
        val activity = launch()
        waitFor("the update offer") { update.isConfirmationDialogVisible }
        // These calls walk the fake through acceptance, download start and completion, in that
        // order. The restart text is expected only after completion.
        update.userAcceptsUpdate()
        update.downloadStarts()
        update.downloadCompletes()
        activity.waitForText(activity.getString(R.string.restart))
        activity.tap(activity.getString(R.string.restart))
        // Tapping restart completes the update, which the fake shows as its install splash screen.
        assertTrue(update.isInstallSplashScreenVisible)
    }

    @Test
    fun supportIconOpensTheSupportScreen() {
        val activity = launch()
        activity.findViewById<View>(R.id.supportImageView).performClick()
        val screen = Intercom.client().supportScreen!!
        // The support screen must be showing and be owned by this very activity.
        assertTrue(screen.isShowing && screen.ownerActivity === activity)
    }

    @Test
    fun surveyActionOpensTheSurvey() {
        val activity = launch("solmera://show-survey/42")
        waitFor("the survey") { Intercom.client().supportScreen?.let { it.isShowing && it.ownerActivity === activity } == true }
        assertEquals("Survey 42", shadowOf(Intercom.client().supportScreen).message)
        // A second action on the same screen reaches it too.
        deliver(Intent(Intent.ACTION_VIEW, Uri.parse("solmera://open-conversations/7")))
        waitFor("the conversation") { shadowOf(Intercom.client().supportScreen).message == "Conversation 7" }
    }

    /** Hands the app Play's own fake update manager. */
    @Implements(AppUpdateManagerFactory::class)
    class PlayUpdate {
        companion object {
            /**
             * The test sets this before launch; a create call before that throws
             * UninitializedPropertyAccessException.
             */
            lateinit var manager: AppUpdateManager

            @JvmStatic
            @Implementation
            fun create(context: Context): AppUpdateManager = manager
        }
    }
}
