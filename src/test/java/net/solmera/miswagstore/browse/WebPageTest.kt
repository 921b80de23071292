/*
 * Covers BridgedWebView in two places. A webpage deep link loads its page, and the page's Android
 * bridge hands out the session token and pushes an action that opens a brand listing. A web block
 * inside a preset loads its page at the list's full width.
 */
package net.solmera.miswagstore.browse

import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.custom_views.BridgedWebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WebPageTest : BrowseTest() {

    @Test
    fun webpageLinkLoadsThePageAndItsBridgeOpensAnAction() {
        val page = url + "web/terms"
        // Uri.encode turns the whole page URL into a single path segment of the deep link.
        val a = launch("solmera://webpage/" + Uri.encode(page))
        waitFor("the web page screen") { a.nav.currentDestination?.id == R.id.navigation_webpage }
        val web = find(a.window.decorView) { it is BridgedWebView } as BridgedWebView
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        // the page's script talks to the app through the "Android" bridge
        val bridge = shadowOf(web).getJavascriptInterface("Android") as BridgedWebView.WebAppInterface
        // The token may be set after launch, so the test waits for it before comparing it with
        // getToken.
        waitFor("a session token") { SessionManager.token != null }
        assertEquals(SessionManager.token, bridge.getToken())
        // push takes the action as a JSON string of target and id; a brand target opens that
        // brand's listing.
        bridge.push("""{"target":"brand","id":"pulse"}""")
        waitFor("the pushed listing") { a.nav.currentDestination?.id == R.id.navigation_items }
        a.waitForText("Pulse Buds Air")
    }

    @Test
    fun webBlockOfAPresetLoadsItsPage() {
        val a = launch("solmera://preset/explore")
        a.waitForText("Lumo")
        val list = a.findViewById<RecyclerView>(R.id.blocksRV)
        scrollUntil(list, "the web block") { find(list) { it is BridgedWebView } != null }
        val web = find(list) { it is BridgedWebView } as BridgedWebView
        assertEquals(url + "web/terms", shadowOf(web).lastLoadedUrl)
        // the block spans the screen's width
        assertEquals(list.width, (web.parent as View).width)
    }
}
