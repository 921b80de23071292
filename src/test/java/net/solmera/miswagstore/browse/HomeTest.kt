/*
 * Follows the home feed through its life. The first page is laid out, scrolling fetches the second
 * page, and reselecting the Home tab returns to the top. A pull-to-refresh then reloads from the
 * first page.
 */
package net.solmera.miswagstore.browse

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeTest : BrowseTest() {

    @Test
    fun homeShowsBlocksLoadsMoreOnScrollGoesUpOnReselectAndRefreshesOnPull() {
        val a = launch()
        a.waitForText("Zento Lite 5 Plus")
        // the product row lies across the screen and the category tiles have their width
        val first = a.textView("Nova X1 Pro Smartphone")
        val second = a.textView("Zento Lite 5 Plus")
        // Equal screen tops show that the two products sit side by side in one horizontal row.
        assertEquals(IntArray(2).also { first.getLocationOnScreen(it) }[1], IntArray(2).also { second.getLocationOnScreen(it) }[1])
        val tile = a.textView("Electronics").parent as ViewGroup
        assertTrue(tile.width > 0)
        assertEquals("the tile's image fills its cell", tile.width, tile.getChildAt(0).width)

        val list = a.findViewById<RecyclerView>(R.id.blocksRecyclerView)
        scrollUntil(list, "the second home page") { a.texts().contains("Delivery to every city") }
        // The page reached by scrolling is requested with cursor=4 and answered with 200.
        assertTrue(requests().contains("GET /content/v1/home?cursor=4 200"))

        // Item count after two pages; after the refresh it must drop below this, which shows that
        // the blocks were replaced, not appended to.
        val shown = list.adapter!!.itemCount
        // tapping the Home tab again goes back to the top
        a.tap("Home")
        waitFor("the top of home") { !list.canScrollVertically(-1) }
        // Counts the home requests without a cursor before the pull, so the refresh's own request
        // can be told apart from the one made at launch.
        val pagesBefore = requests().count { it == "GET /content/v1/home 200" }
        pullToRefresh(a.findViewById(R.id.swipeRefreshLayout))
        waitFor("home reloaded from its first page") { requests().count { it == "GET /content/v1/home 200" } > pagesBefore }
        // the first page replaces the blocks shown
        waitFor("the first page alone") { list.adapter!!.itemCount < shown }
        a.waitForText("Nova X1 Pro Smartphone")
    }
}
