/*
 * Walks the Categories tab. The first category's sub-categories show without a tap, tapping
 * another category swaps them, and tapping a sub-category opens its preset screen titled with that
 * sub-category's name.
 */
package net.solmera.miswagstore.browse

import net.solmera.miswagstore.R
import org.junit.Assert.assertEquals
import org.junit.Test

class CategoriesTest : BrowseTest() {

    @Test
    fun categoryTabShowsTheFirstCategoryThenTheTappedOneAndOpensItsSubcategoryPreset() {
        val a = launch()
        a.waitForText("Zento Lite 5 Plus")
        a.tap("Categories")
        // the first category is chosen by itself: its sub-categories are shown
        a.waitForText("Mobiles")
        a.tap("Fashion")
        a.waitForText("Women")
        a.tap("Men")
        waitFor("the Men preset") { a.nav.currentDestination?.id == R.id.navigation_preset }
        a.waitForText("Men's shoes")
        assertEquals("Men", a.findViewById<android.widget.TextView>(R.id.titleTextView).text.toString())
    }
}
