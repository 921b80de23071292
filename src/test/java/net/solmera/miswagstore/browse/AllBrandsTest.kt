/*
 * Checks the all-brands screen. Opened by deep link, its search box narrows the list to the
 * matching brand and sends the typed text to the brands endpoint, and tapping a brand opens its
 * item listing. A second test reaches the same screen from the home page's brand-section button.
 */
package net.solmera.miswagstore.browse

import android.widget.EditText
import net.solmera.miswagstore.R
import org.junit.Test

class AllBrandsTest : BrowseTest() {

    @Test
    fun allBrandsListsSearchesAndOpensABrand() {
        val a = launch("solmera://brands/all")
        waitFor("all brands") { a.nav.currentDestination?.id == R.id.navigation_all_brands }
        a.waitForText("Kestrel")
        (find(a.window.decorView) { it is EditText && it.id == R.id.searchView } as EditText).setText("ze")
        waitFor("only Zento") { "Zento" in a.texts() && "Kestrel" !in a.texts() }
        // The request lines are URL-decoded, so the bracketed filter[q] key is matched as typed
        // rather than percent-encoded.
        waitFor("the typed text sent") { requests().any { it.startsWith("GET /content/v1/brands?") && "filter[q]=ze" in it } }
        a.tap("Zento")
        waitFor("the Zento listing") { a.nav.currentDestination?.id == R.id.navigation_items }
        a.waitForText("Zento Lite 5 Plus")
    }

    @Test
    fun homeBrandSectionButtonOpensAllBrands() {
        val a = launch()
        scrollUntil(a.findViewById(R.id.blocksRecyclerView), "the All brands button") { "All brands" in a.texts() }
        a.tap("All brands")
        waitFor("all brands") { a.nav.currentDestination?.id == R.id.navigation_all_brands }
    }
}
