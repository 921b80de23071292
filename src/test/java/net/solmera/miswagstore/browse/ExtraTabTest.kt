package net.solmera.miswagstore.browse

import net.solmera.miswagstore.R
import org.junit.Assert.assertEquals
import org.junit.Test

class ExtraTabTest : BrowseTest() {

    @Test
    fun extraTabFromTheSettingShowsItsPreset() {
        val a = launch()
        // the stand-in's setting names the tab "Offers", a preset
        a.waitForText("Offers")
        a.tap("Offers")
        assertEquals(R.id.navigation_extra, a.nav.currentDestination?.id)
        a.waitForText("Arkly Street Runner Sneakers")
        waitFor("the offers preset requested") { requests().any { it.startsWith("GET /content/v1/presets/offers") } }
        // the feed goes on past its first slice while scrolling
        scrollUntil(a.findViewById(R.id.blocksRV), "the feed's next slice") {
            requests().any { it.startsWith("GET /content/v1/presets/offers?cursor=") && it.endsWith(" 200") }
        }
    }
}
