package net.solmera.miswagstore.cart

import android.content.Intent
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
        runBlocking { GlobalContext.get().get<TransactionRepository>().addToWishlist("10401") }
        activity.tapId(R.id.favouriteContainer)
        activity.waitForScreen(R.id.navigation_wishlist)
        activity.waitForText("Zento Lite 5 Plus")

        activity.tap("Share wishlist")
        val chooser = shadowOf(activity).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        assertTrue(shared, shared!!.startsWith("Have a look at my wishlist\n${url}wishlist/"))
    }
}
