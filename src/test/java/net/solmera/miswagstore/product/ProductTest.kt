/*
 * Covers the product page and the quick-add sheet: variations, paging, sharing, adding to the
 * cart, changing quantity, the notify button and wishlist hearts. Tests act through views, then
 * check results in two places. One is the app's UI: cart badge, heart tint and sheet state. The
 * other is the server's own state, read over HTTP with the session's token by get, cartQty and
 * wishlist. Sheets are looked up among the current screen's child fragments, and footer picks a
 * view by type from the page's bottom container. signIn empties SessionManager's process-wide
 * wishlist pool before logging in.
 */
package net.solmera.miswagstore.product

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import net.solmera.miswagstore.R
import net.solmera.miswagstore.StoreTest
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.dto.CartCountDTO
import net.solmera.miswagstore.model.repository.AuthRepository
import net.solmera.miswagstore.model.repository.TransactionRepository
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.activities.main.MainActivity
import net.solmera.miswagstore.ui.blocks.GridProductItemCardView
import net.solmera.miswagstore.ui.custom_views.AddToCartButton
import net.solmera.miswagstore.ui.custom_views.CountView
import net.solmera.miswagstore.ui.custom_views.ProductButtonView
import net.solmera.miswagstore.ui.dialogs.ProductVariationBottomSheet
import net.solmera.miswagstore.ui.dialogs.UpdateCartBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

class ProductTest : StoreTest() {

    @Test
    fun j18_linkOpensProductPageOfBlocks() {
        val a = launch("solmera://product/10102")
        a.waitForText("Nova X1 Smartphone")
        // gallery, title, price, colours and sizes (256GB is out of stock: a struck-out chip)
        val shown = a.texts()
        listOf("405,000 IQD", "450,000 IQD", "Colour", "Blue", "Size", "128GB", "256GB").forEach {
            // Texts are trimmed so padding around chip labels does not matter, and the message
            // lists everything shown.
            assertTrue("$it in $shown", shown.any { t -> t.trim() == it })
        }
        // another colour loads that variation
        val loads = { server.log().count { it.startsWith("[http] GET /content/v2/items/10101 ") } }
        val before = loads()
        a.tap("Black")
        waitFor("the black variation") { loads() > before }
        // the second page (reviews, FAQs, related items) comes while scrolling down
        val list = a.findViewById<RecyclerView>(R.id.blocksRecyclerView)!!
        // Scrolls 1500 px per poll until the FAQ text appears, which only comes with the second
        // page.
        waitFor("reviews and FAQs") { list.scrollBy(0, 1500); "Can I return it?" in a.texts() }
        a.waitForText("All reviews")
        a.findViewById<View>(R.id.shareImageView)!!.performClick()
        val shared = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // After the colour switch, the shared text ends with the variation now shown, 10101.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("product/10101"))
    }

    @Test
    fun j20_addToCartFromProductPageThenChangeQuantity() {
        val a = launch("solmera://product/10101")
        a.waitForText("256GB")
        a.tap("256GB")
        // The first AddToCartButton in the footer is used, and its inner button is clicked.
        footer<AddToCartButton>(a).addToCartButton.performClick()
        // cartQty reads the server's cart, so this proves the request reached it.
        waitFor("the size in the stand-in's cart") { cartQty("10101-256GB") == 1 }
        waitFor("cart badge 1") { badge(a) == 1 }
        val sheet = waitForSheet<UpdateCartBottomSheet>(a)
        // Child 0 of the CountView raises the quantity to 2. The badge then stays at 1, so it does
        // not follow the quantity.
        sheet.requireView().findViewById<CountView>(R.id.countView)!!.getChildAt(0).performClick()
        waitFor("quantity 2 in the stand-in's cart") { cartQty("10101-256GB") == 2 }
        assertEquals(1, badge(a))
        sheet.tapIn("Confirm")
        waitFor("the cart screen") { a.nav.currentDestination?.id == R.id.navigation_cart }
    }

    @Test
    fun j20_counterOfASizeAlreadyInTheCartIsEnabled() {
        signIn()
        // One unit of size "10501-One-size" is put in the cart through the repository before the
        // page opens.
        val added = runBlocking { GlobalContext.get().get<TransactionRepository>().addToCart(CartCountDTO(1, "10501", "10501-One-size")) }
        assertTrue(added is Results.Success)
        val a = launch("solmera://product/10501")
        a.waitForText("Pulse Buds Air")
        val button = footer<AddToCartButton>(a)
        waitFor("the counter of the size in the cart") { button.countView.isVisible }
        // The counter must accept input, not just be visible.
        assertTrue(button.countView.isEnabled)
    }

    @Test
    fun j21_quickAddFromProductCard() {
        val a = launch()
        a.waitForText("Nova X1 Pro Smartphone")
        a.tap("Add to cart")
        val sheet = waitForSheet<ProductVariationBottomSheet>(a)
        waitFor("sizes in the sheet") { "512GB" in sheet.texts() }
        // another colour loads its sizes with one request
        val loads = { server.log().count { it.startsWith("[http] GET /content/v1/items/10201/variations") } }
        sheet.tapIn("Silver")
        waitFor("the silver sizes") { loads() == 2 && "512GB" in sheet.texts() }
        // Runs the looper for about a second more, then checks that no further variation request
        // followed.
        repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(2, loads())
        sheet.tapIn("512GB")
        sheet.tapIn("Confirm")
        waitFor("the size in the stand-in's cart") { cartQty("10202-512GB") == 1 }
        // Confirming must both update the badge and dismiss the sheet.
        waitFor("cart badge 1 and the sheet closed") { badge(a) == 1 && !sheet.isAdded }
    }

    @Test
    fun j21_quickAddAnotherSizeStartsAgainAtOne() {
        // the brand's page lists its discounted Nova X1 Smartphone first
        val a = launch("solmera://preset/nova")
        a.waitForText("Nova X1 Smartphone")
        a.tap("Add to cart")
        val sheet = waitForSheet<ProductVariationBottomSheet>(a)
        waitFor("sizes in the sheet") { "256GB" in sheet.texts() }
        // two of the 256GB (reported after the counter's quiet period), then the 128GB: one of it
        sheet.tapIn("256GB")
        sheet.requireView().findViewById<CountView>(R.id.countView)!!.getChildAt(0).performClick()
        // Advances the looper clock 700 ms, past that quiet period. Without it the count of 2
        // could still be pending when the size changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        sheet.tapIn("128GB")
        sheet.tapIn("Confirm")
        waitFor("the sheet closed") { !sheet.isAdded }
        // The 128GB size starts at one rather than inheriting the 2 set for 256GB.
        assertEquals(1, cartQty("10101-128GB"))
    }

    @Test
    fun j22_footerButtonPostsRequest() {
        val a = launch("solmera://product/12001")
        a.waitForText("Notify me when available")
        a.tap("Notify me when available")
        val button = footer<ProductButtonView>(a)
        // After the POST is answered, the button shows the answered text and refuses further taps.
        waitFor("the answered button") { button.text == "We'll notify you" && !button.isEnabled }
        assertTrue(server.log().any { it.startsWith("[http] POST /content/v1/items/12001-One-size/notify 200") })
        // no discount: one price, no struck-out one
        assertEquals(listOf("38,000 IQD"), a.texts().filter { it.endsWith("IQD") })
    }

    @Test
    fun j23_heartAddsAndRemovesWishlistItem() {
        signIn()
        val a = launch("solmera://product/10101")
        a.waitForText("Nova X1 Smartphone")
        val heart = footer<ImageView>(a)
        waitFor("the page enables the heart") { heart.isEnabled }
        // The tint before any tap is the baseline. Red is any other tint, and removal must restore
        // exactly this one.
        val gray = heart.imageTintList!!.defaultColor
        heart.performClick()
        // Both the server's wishlist and the app's own pool must hold the id.
        waitFor("10101 in the stand-in's wishlist and the app's pool") { "10101" in wishlist() && "10101" in pool() }
        waitFor("a red heart") { heart.imageTintList!!.defaultColor != gray }
        heart.performClick()
        waitFor("10101 out of the stand-in's wishlist") { "10101" !in wishlist() }
        assertEquals(gray, heart.imageTintList!!.defaultColor)
    }

    @Test
    fun j23_cardHeartAddsThenRemoves() {
        signIn()
        val a = launch()
        a.waitForText("Nova X1 Pro Smartphone")
        // the app's first fetch of the wishlist ids replaces the pool: it has answered before the tap
        waitFor("the wishlist ids") { server.log().any { it.startsWith("[http] GET /transactional/v1/wishlist/items/ids") } }
        // A few more looper passes let the ids response reach the pool before the tap.
        repeat(5) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        // the first card: Nova X1 Pro Smartphone, variation 10201
        val card = find(a.window.decorView) { it is GridProductItemCardView }!!
        val heart = find(card) { it is CardView }!!
        heart.performClick()
        waitFor("10201 in the stand-in's wishlist and the app's pool") { "10201" in wishlist() && "10201" in pool() }
        heart.performClick()
        waitFor("10201 out of the stand-in's wishlist") { "10201" !in wishlist() }
    }

    /**
     * A null pool value reads as an empty list.
     */
    private fun pool(): List<String> = SessionManager.wishlistPool.value.orEmpty()

    /**
     * Signs in as the login screen does: the app's own AuthRepository, then SessionManager (whose
     * wishlist pool, a process-wide object, starts empty as in a new process).
     */
    private fun signIn() {
        // Starts from an empty pool, as a new process would.
        SessionManager.setWishlistPool(arrayListOf())
        val signedIn = runBlocking { GlobalContext.get().get<AuthRepository>().login("07700000001", "password1") }
        SessionManager.setToken((signedIn as Results.Success).data)
    }

    private inline fun <reified T : View> footer(a: MainActivity): T {
        val footer = a.findViewById<LinearLayout>(R.id.bottomContainer)!!
        // Only direct children of bottomContainer are searched. first() throws
        // NoSuchElementException when none is of type T.
        return (0 until footer.childCount).map { footer.getChildAt(it) }.filterIsInstance<T>().first()
    }

    private fun badge(a: MainActivity) =
        a.findViewById<BottomNavigationView>(R.id.navView)!!.getBadge(R.id.navigation_cart)?.takeIf { it.isVisible }?.number ?: 0

    private inline fun <reified T : DialogFragment> waitForSheet(a: MainActivity): T {
        var sheet: T? = null
        waitFor("${T::class.simpleName}") {
            // Goes from the nav host to its primary navigation fragment, the current screen, and
            // takes the first T among that screen's child fragments. It counts as found only once
            // its view exists.
            sheet = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!.childFragmentManager
                .primaryNavigationFragment?.childFragmentManager?.fragments?.filterIsInstance<T>()?.firstOrNull()
            sheet?.view != null
        }
        return sheet!!
    }

    private fun DialogFragment.texts(): List<String> {
        val out = ArrayList<String>()
        // The predicate collects every non-blank TextView text and returns false, so no view
        // matches and the whole tree is visited.
        find(requireView()) { if (it is TextView && it.text.isNotBlank()) out += it.text.toString(); false }
        return out
    }

    private fun DialogFragment.tapIn(text: String) {
        var v: View? = find(requireView()) { it is TextView && it.text.toString() == text }
        // Climbs from the label to its first clickable ancestor. v!! throws if nothing up the
        // chain is clickable.
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
    }

    /** The stand-in's own view of the session's cart / wishlist, asked with the app's token. */
    private fun get(path: String) = (URL(url + path).openConnection() as HttpURLConnection).run {
        setRequestProperty("Authorization", "Bearer ${SessionManager.token}")
        JsonParser.parseString(inputStream.bufferedReader().readText()).asJsonObject["data"].asJsonObject
    }

    /**
     * Each cart entry's first "content" element is taken as the line, and lines without "size" are
     * skipped. Quantities of every line with the matching size id are summed, so two lines of one
     * size add up.
     */
    private fun cartQty(sizeId: String): Int = get("transactional/v1/cart")["content"].asJsonArray
        .map { it.asJsonObject["content"].asJsonArray[0].asJsonObject }
        .filter { it.has("size") && it["size"].asJsonObject["id"].asString == sizeId }
        .sumOf { it["quantity"].asInt }

    private fun wishlist(): List<String> =
        get("transactional/v1/wishlist/items/ids")["content"].asJsonArray.map { it.asString }
}
