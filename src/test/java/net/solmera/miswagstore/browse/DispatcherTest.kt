/*
 * Drives action handling from two entry points: the shown screen's actionClickListener and the
 * top-level action function given the nav controller. A url action starts an outside VIEW intent,
 * and a webpage-bottom-sheet action loads the page in a WebBottomSheet on the screen. A copy
 * target, which the activity's router does not open, falls through to the screen and lands on the
 * clipboard. A merchants action opens the store list, and each store there leads to its listing.
 */
package net.solmera.miswagstore.browse

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.navigation.fragment.NavHostFragment
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.custom_views.BridgedWebView
import net.solmera.miswagstore.ui.dialogs.WebBottomSheet
import net.solmera.miswagstore.ui.activities.main.MainActivity
import net.solmera.miswagstore.utilities.action
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DispatcherTest : BrowseTest() {

    /**
     * Reaches the shown fragment through the nav host's child fragment manager, whose primary
     * navigation fragment is the current destination; the cast fails if that screen is not a
     * BaseFragment.
     */
    private fun MainActivity.screen(): BaseFragment<*> =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as BaseFragment<*>

    @Test
    fun actionsOpenTheirSheetOutsideLinkClipboardAndScreen() {
        val a = launch()
        a.waitForText("Zento Lite 5 Plus")
        val home = a.screen()

        // url: the outside browser
        home.actionClickListener(Action("url", "https://example.org/help"))
        // nextStartedActivity returns the intent the url action started, so its action and data
        // show that the link went outside the app unchanged.
        val started = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.org/help", started.dataString)

        // webpage-bottom-sheet: the page in a sheet over the screen
        home.actionClickListener(Action("webpage-bottom-sheet", url + "web/terms"))
        // The sheet is added by a fragment transaction, so the main looper is drained before the
        // sheet is looked up; single() fails if zero sheets or more than one are attached.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = home.childFragmentManager.fragments.filterIsInstance<WebBottomSheet>().single()
        val web = find(sheet.requireView()) { it is BridgedWebView } as BridgedWebView
        assertEquals(url + "web/terms", shadowOf(web).lastLoadedUrl)
        sheet.dismiss()

        // a target the activity's router doesn't open itself reaches the screen's own listener
        action(a.nav, Action("copy", "PROMO-7"))
        waitFor("the copied id") {
            (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text == "PROMO-7"
        }

        // merchants: all stores, and a store's listing
        action(a.nav, Action("merchants"))
        a.waitForText("Tech Hub")
        a.tap("Style House")
        waitFor("the store's listing") { a.nav.currentDestination?.id == R.id.navigation_items }
        a.waitForText("Vela Summer Midi Dress")
    }
}
