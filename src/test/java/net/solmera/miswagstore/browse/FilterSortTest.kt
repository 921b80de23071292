/*
 * Exercises the listing's Filter and Sort bottom sheets on a brand listing, a category-type
 * listing and a static-offers listing. Each test taps Filter or Sort, waits for the sheet's rows,
 * and taps them through the base class's sheet helpers. It then checks both what the listing shows
 * and the query the server received. Order on screen is read from each title's top edge, and the
 * price slider's thumbs are found by walking the sheet's Compose semantics tree.
 */
package net.solmera.miswagstore.browse

import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import net.solmera.miswagstore.ui.activities.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class FilterSortTest : BrowseTest() {

    /**
     * Returns the view's y on screen; a smaller value means higher up, which is how list order is
     * compared.
     */
    private fun top(a: MainActivity, text: String): Int =
        IntArray(2).also { a.textView(text).getLocationOnScreen(it) }[1]

    @Test
    fun filterNarrowsTheListingAndSortReordersIt() {
        val a = launch("solmera://brand/nova")
        a.waitForText("Nova 30W Fast Charger")
        a.tap("Filter")
        waitFor("the facets") { sheetShows("Flagship phones") }
        tapInSheet("Flagship phones")
        tapInSheet("Confirm")
        waitFor("fewer products") { "Nova 30W Fast Charger" !in a.texts() && "Nova X1 Pro Smartphone" in a.texts() }
        // The chosen facet travels as a filter[l4_division] query key on the brand's v2 listing
        // request.
        assertTrue(requests().any { it.startsWith("GET /content/v2/brands/nova?") && "filter[l4_division]=flagship-phones" in it })
        // closing the sheet unchanged keeps the filter
        a.tap("Filter")
        waitFor("the facets") { sheetShows("Flagship phones") }
        tapInSheet("Close")
        // most popular first, then by price, dearest first
        assertTrue(top(a, "Nova X1 Smartphone") < top(a, "Nova X1 Pro Smartphone"))
        a.tap("Sort")
        waitFor("the sort options") { sheetShows("Price: high to low") }
        tapInSheet("Price: high to low")
        waitFor("the dearest first") { top(a, "Nova X1 Pro Smartphone") < top(a, "Nova X1 Smartphone") }
        assertTrue("Nova 30W Fast Charger" !in a.texts())
        // The last brand request still carries the facet, so choosing a sort keeps the filter
        // picked earlier.
        assertTrue("filter[l4_division]=flagship-phones" in requests().last { it.startsWith("GET /content/v2/brands/nova?") })
    }

    @Test
    fun priceSliderNarrowsTheListingToTheChosenRange() {
        val a = launch("solmera://brand/nova")
        a.waitForText("Nova Book 15")
        a.tap("Filter")
        waitFor("the price slider") { thumbs().size == 2 }
        // the dearest thumb dragged down to 500,000
        thumbs()[1].config[SemanticsActions.SetProgress].action!!.invoke(500_000f)
        shadowOf(Looper.getMainLooper()).idle()
        tapInSheet("Confirm")
        waitFor("the dearer products gone") { "Nova Book 15" !in a.texts() && "Nova X1 Pro Smartphone" !in a.texts() }
        assertTrue(a.texts().contains("Nova X1 Smartphone"))
        assertTrue(requests().any { it.startsWith("GET /content/v2/brands/nova?") && "filter[price]=15000,500000" in it })
        a.waitForText("15,000 - 500,000")
    }

    @Test
    fun sortingACategoryTypeListingAsksTheTypesOwnPath() {
        var a = launch("solmera://l4-items/sneakers")
        a.waitForText("Vela Canvas Sneakers")
        assertTrue(top(a, "Arkly Street Runner Sneakers") < top(a, "Vela Canvas Sneakers"))
        a.tap("Sort")
        waitFor("the sort options") { sheetShows("Price: low to high") }
        // a screen recreated with the sheet open comes back (the restored sheet is empty)
        a = recreate()
        a.waitForText("Vela Canvas Sneakers")
        // Dismissed so that the next Sort tap opens a fresh sheet, which sheet() then reads as the
        // latest dialog.
        ShadowDialog.getLatestDialog().dismiss()
        a.tap("Sort")
        waitFor("the sort options again") { sheetShows("Price: low to high") }
        tapInSheet("Price: low to high")
        waitFor("the cheapest first") { top(a, "Vela Canvas Sneakers") < top(a, "Arkly Street Runner Sneakers") }
        // A category-type listing sorts through its own l4_categories items path, sending
        // sort=price_asc.
        assertTrue(requests().any { it.startsWith("GET /content/v1/l4_categories/sneakers/items?") && "sort=price_asc" in it })
    }

    @Test
    fun showAllListsTheWholeFacetAndFiltersByAValueFromIt() {
        val a = launch("solmera://static/offers")
        a.waitForText("Arkly Classic Cotton T-Shirt")
        a.tap("Filter")
        waitFor("the facets") { sheetShows("T-shirts") }
        // Type has more values than the sheet shows inline
        assertTrue(!sheetShows("Kettles"))
        tapInSheet("Show all")
        waitFor("the whole facet") { sheetShows("Kettles") }
        assertTrue(requests().any { it.startsWith("GET /content/v1/facets/l4_division?") })
        tapInSheet("Kettles")
        tapInSheet("Back")
        tapInSheet("Confirm")
        waitFor("only kettles") { "Lumo Electric Kettle 1.7 L" in a.texts() && "Arkly Classic Cotton T-Shirt" !in a.texts() }
    }

    /** The range slider's two thumbs (Compose nodes that take a progress). */
    private fun thumbs(): List<SemanticsNode> {
        // Collects, depth first, every node offering SetProgress, so the thumbs come in tree
        // order; an empty result only makes the caller's waitFor retry.
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) {
            if (SemanticsActions.SetProgress in n.config) out += n
            n.children.forEach(::walk)
        }
        // The unmerged root is walked so that each thumb appears as its own node instead of being
        // merged into a parent.
        find(sheet()) { it is ViewRootForTest }?.let { walk((it as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }
}
