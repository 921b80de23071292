package net.solmera.miswagstore.cart

import android.os.Looper
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import net.solmera.miswagstore.R
import net.solmera.miswagstore.StoreTest
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.dto.CartCountDTO
import net.solmera.miswagstore.model.repository.AuthRepository
import net.solmera.miswagstore.model.repository.TransactionRepository
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.activities.main.MainActivity
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Steps shared by the cart, checkout and order tests; set-up goes through the app's own repositories. */
abstract class ShopTest : StoreTest() {
    private val transactions: TransactionRepository get() = GlobalContext.get().get()

    /** Signs the seeded user in as the login screen does: A8, then the session. */
    protected fun signIn() {
        val result = runBlocking { GlobalContext.get().get<AuthRepository>().login("07700000001", "password1") }
        SessionManager.setToken((result as Results.Success).data)
    }

    protected fun addToCart(variationId: String, sizeId: String, quantity: Int = 1) =
        assertTrue(runBlocking { transactions.addToCart(CartCountDTO(quantity, variationId, sizeId)) } is Results.Success)

    /** Places a cash order of the cart (T14), to the address the account already has. */
    protected fun placeOrder() = assertTrue(runBlocking { transactions.finishCheckout("cod", "") } is Results.Success)

    /** Launches the app and waits for the home page. */
    protected fun start(): MainActivity = launch().also { it.waitForText("Nova X1 Pro Smartphone") }

    protected fun MainActivity.tapId(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun MainActivity.waitForScreen(id: Int) =
        waitFor("screen ${resources.getResourceEntryName(id)}; shown: ${texts()}") { nav.currentDestination?.id == id }

    /** Opens the orders list as a user does: More tab, "My orders". */
    protected fun MainActivity.openOrders() {
        tapId(R.id.navigation_more)
        waitForText("My orders")
        tap("My orders")
        waitForScreen(R.id.navigation_orders)
    }

    /** Taps the row of the dialog or bottom sheet shown last whose text starts with [text]. */
    protected fun tapInDialog(text: String) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        waitFor("\"$text\" in the dialog") { find(root) { it is TextView && it.text.startsWith(text) } != null }
        var view = find(root) { it is TextView && it.text.startsWith(text) }
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
