/*
 * Drives the wishlist screen through the running app. Each test signs in and seeds items through
 * the TransactionRepository taken from Koin. It then opens the screen from the heart container and
 * checks either the share text or the paging request in the server log.
 */
package net.solmera.miswagstore.cart

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.repository.TransactionRepository
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

class WishlistTest : ShopTest() {

    @Test
    fun heartOpensTheWishlistWhichShares() {
        val activity = start()
        signIn()
        // The item is added before the screen opens, so the wishlist's first load already contains
        // it.
        runBlocking { GlobalContext.get().get<TransactionRepository>().addToWishlist("10401") }
        activity.tapId(R.id.favouriteContainer)
        activity.waitForScreen(R.id.navigation_wishlist)
        activity.waitForText("Zento Lite 5 Plus")

        activity.tap("Share wishlist")
        val chooser = shadowOf(activity).nextStartedActivity
        // The share action starts a chooser, so the text is read from the Intent wrapped under
        // EXTRA_INTENT.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        assertTrue(shared, shared!!.startsWith("Have a look at my wishlist\n${url}wishlist/"))
    }

    @Test
    fun wishlistLoadsItsSecondPageOnScroll() {
        val activity = start()
        signIn()
        // 21 items: the first page holds 20, the 21st comes with cursor 20
        val ids = (101..120).map { "${it}01" } + "10102"
        runBlocking { ids.forEach { GlobalContext.get().get<TransactionRepository>().addToWishlist(it) } }
        activity.tapId(R.id.favouriteContainer)
        activity.waitForScreen(R.id.navigation_wishlist)
        activity.waitForText("Nova X1 Smartphone")
        val list = activity.findViewById<RecyclerView>(R.id.blocksRV)
        waitFor("the second wishlist page") {
            // Each poll scrolls half a screen until the log shows the cursor-20 request answered
            // with 200.
            list.scrollBy(0, list.height / 2)
            server.log().any { it.contains("wishlist/items?cursor=20 200") }
        }
    }
}
