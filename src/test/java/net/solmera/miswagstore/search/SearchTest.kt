package net.solmera.miswagstore.search

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import net.solmera.miswagstore.R
import net.solmera.miswagstore.StoreTest
import net.solmera.miswagstore.ui.activities.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchTest : StoreTest() {

    /** From the home page's search bar to the search screen; its search field. */
    private fun MainActivity.openSearch(): SearchView {
        waitForText("Nova X1 Pro Smartphone")
        findViewById<View>(R.id.dummySearchView).performClick()
        waitFor("search screen") { nav.currentDestination?.id == R.id.navigation_search }
        return findViewById(R.id.searchView)
    }

    /** The root view of the bottom sheet the search screen shows (filter or sort). */
    private fun MainActivity.sheet(): View? {
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
        val search = host.childFragmentManager.fragments.first()
        val dialog = search.childFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()?.dialog
        return dialog?.takeIf { it.isShowing }?.window?.decorView
    }

    /** The text view showing [text] in the sheet, checked to be laid out on screen. */
    private fun MainActivity.sheetText(text: String): View {
        val view = find(sheet()!!) { it is TextView && it.text.toString() == text }
            ?: throw AssertionError("no \"$text\" in the sheet")
        assertTrue("\"$text\" is not on screen", view.getGlobalVisibleRect(Rect()))
        return view
    }

    private fun MainActivity.sheetTap(text: String) {
        var v: View? = sheetText(text)
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
    }

    @Test
    fun typedQuerySuggestsAndSearchShowsMatchingProducts() {
        val activity = launch()
        val search = activity.openSearch()
        search.setQuery("kettle", false)
        activity.waitForText("kettles")
        activity.tap("kettles")
        activity.waitForText("Lumo Electric Kettle 1.7 L")
        activity.waitForText("Lumo Glass Kettle")
        assertFalse(activity.texts().contains("Nova X1 Pro Smartphone"))
        // clearing the field brings back the recommendations, with the search as a recent one
        search.findViewById<View>(R.id.search_close_btn).performClick()
        activity.waitForText(activity.getString(R.string.recent_searches))
        assertTrue(activity.texts().contains("kettles"))
        // and is still there when the app starts again (read back from storage)
        val again = launch()
        again.openSearch()
        again.waitForText(again.getString(R.string.recent_searches))
        assertTrue(again.texts().contains("kettles"))
    }

    @Test
    fun pickedBrandFacetNarrowsResults() {
        val activity = launch()
        activity.openSearch().setQuery("sneakers", true)
        activity.waitForText("Arkly Street Runner Sneakers")
        activity.waitForText("Vela Canvas Sneakers")
        activity.tap(activity.getString(R.string.filter))
        waitFor("the filter sheet with brands") { activity.sheet()?.let { find(it) { v -> v is TextView && v.text == "Vela" } } != null }
        activity.sheetTap("Vela")
        // brands are one OR group: with Vela picked, Arkly can still be added
        waitFor("Reset in the sheet") { find(activity.sheet()!!) { it is TextView && it.text == activity.getString(R.string.reset) } != null }
        activity.sheetText("Arkly")
        activity.sheetTap(activity.getString(R.string.confirm))
        waitFor("narrowed results") { !activity.texts().contains("Arkly Street Runner Sneakers") }
        val texts = activity.texts()
        assertTrue(texts.contains("Vela Canvas Sneakers"))
        assertEquals(1, texts.count { it == "Vela" }) // the chip of the picked brand
    }

    @Test
    fun categorySuggestionAfterClearedSearchShowsThatCategory() {
        val activity = launch()
        val search = activity.openSearch()
        search.setQuery("kettles", true)
        activity.waitForText("Lumo Glass Kettle")
        search.findViewById<View>(R.id.search_close_btn).performClick()
        search.setQuery("sneak", false)
        activity.waitForText("Fashion > Men > Men's shoes > Sneakers")
        activity.tap("Fashion > Men > Men's shoes > Sneakers")
        // the cleared text is not searched along with the category
        activity.waitForText("Vela Canvas Sneakers")
        assertTrue(activity.texts().contains("Arkly Street Runner Sneakers"))
    }
}
