/*
 * Taps a visible home slide and checks three results of that one tap. It posts to the
 * event-resolve endpoint, records a Collection Clicked event in RudderClient whose view_target and
 * view_id are both home, and still opens the collection listing.
 */
package net.solmera.miswagstore.browse

import com.rudderstack.android.sdk.core.RudderClient
import net.solmera.miswagstore.R
import org.junit.Assert.assertTrue
import org.junit.Test

class EventResolveTest : BrowseTest() {

    @Test
    fun tappingATrackedBlockResolvesAndTracksItsEvent() {
        val a = launch()
        a.waitForText("Zento Lite 5 Plus")
        // the home slider's slides carry has_event
        val slide = find(a.window.decorView) { it.javaClass.simpleName == "SliderImageView" && it.isShown }!!
        slide.performClick()
        waitFor("the event resolved") { requests().contains("POST /content/v1/event/resolve 200") }
        waitFor("the resolved event tracked") { RudderClient.getInstance()!!.trackedEvents.any { it.first == "Collection Clicked" } }
        val props = RudderClient.getInstance()!!.trackedEvents.last { it.first == "Collection Clicked" }.second
        assertTrue(props.toString(), props["view_target"] == "home" && props["view_id"] == "home")
        // the tap still opens the collection
        waitFor("the collection") { a.nav.currentDestination?.id == R.id.navigation_items }
    }
}
