/*
 * Opens a brand deep link and checks that the listing header shows the brand's name, product count
 * and badge. It then flips the products between a two-column grid and a single-column list.
 */
package net.solmera.miswagstore.browse

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ListingTest : BrowseTest() {

    @Test
    fun brandLinkShowsTheBrandHeaderAndItsProductsAsGridOrList() {
        val a = launch("solmera://brand/nova")
        waitFor("the listing") { a.nav.currentDestination?.id == R.id.navigation_items }
        a.waitForText("Nova X1 Smartphone")
        a.waitForText("Nova 30W Fast Charger")
        // the header shows the brand's profile: its name and badges
        a.waitForText("4 products")
        a.waitForText("Verified")
        assertTrue("Nova" in a.texts())
        // the products switch from the grid to a list
        val products = a.findViewById<RecyclerView>(R.id.productRV)
        assertEquals(2, (products.layoutManager as GridLayoutManager).spanCount)
        // The toggle keeps a GridLayoutManager and drops its span count from 2 to 1; a different
        // layout manager would fail the cast below.
        find(a.window.decorView) { it.id == R.id.viewingTypeTextView }!!.performClick()
        assertEquals(1, (products.layoutManager as GridLayoutManager).spanCount)
        a.waitForText("Nova X1 Smartphone")
    }
}
