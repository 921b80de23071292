/*
 * Opens a preset by deep link and waits for its title and first blocks. It then scrolls past the
 * preset's own pages until a product from the feed's next slice appears.
 */
package net.solmera.miswagstore.browse

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.R
import org.junit.Assert.assertTrue
import org.junit.Test

class PresetTest : BrowseTest() {

    @Test
    fun presetLinkShowsItsBlocksTitleAndLoadsTheInfinityFeedOnScroll() {
        val a = launch("solmera://preset/offers")
        waitFor("the preset page") { a.nav.currentDestination?.id == R.id.navigation_preset }
        val title = a.findViewById<TextView>(R.id.titleTextView)
        waitFor("its title") { title.isShown && title.text.toString() == "Offers" }
        a.waitForText("Arkly Street Runner Sneakers")
        val list = a.findViewById<RecyclerView>(R.id.blocksRV)
        // after the preset's last page, the infinity-scroll rows fetch their next slice from fetch_from
        scrollUntil(list, "a product of the feed's next slice") { "Zento Lite 5 Plus" in a.texts() }
        // Asserts that the slice came from the feed endpoint rather than from the preset's own
        // path.
        assertTrue(requests().any { it.startsWith("GET /content/v1/feed/static~offers/6") })
    }
}
