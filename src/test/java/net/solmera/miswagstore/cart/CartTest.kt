/*
 * Tests the cart screen against the server: ShopTest's repository helpers fill the cart, and the
 * bottom bar opens it. Each change is checked by waiting for the new total. The tests cover
 * raising a line's quantity, removing a line, the empty cart's way back to home, and applying and
 * cancelling a coupon. One test checks SessionManager's badge count under two quick increments.
 */
package net.solmera.miswagstore.cart

import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.activities.main.MainActivity
import net.solmera.miswagstore.ui.blocks.ListProductItemCardView
import net.solmera.miswagstore.ui.custom_views.CountView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class CartTest : ShopTest() {

    /** The cart line showing [title]. */
    private fun MainActivity.line(title: String) = find(window.decorView) { v ->
        v is ListProductItemCardView && find(v) { it is TextView && it.text.toString() == title } != null
    } as ViewGroup

    /**
     * Taps the cart tab and waits for the given total, which also shows the cart has loaded.
     */
    private fun MainActivity.openCart(total: String) {
        tapId(R.id.navigation_cart)
        waitForText(total)
    }

    @Test
    fun quantityChangeAndRemovalUpdateTheTotal() {
        val activity = start()
        signIn()
        addToCart("10401", "10401-128GB")          // Zento Lite 5 Plus, 218,500
        addToCart("10501", "10501-One-size", 2)    // Pulse Buds Air, 2 x 36,000
        // 218,500 + 2 x 36,000 = 290,500.
        activity.openCart("290,500 IQD")

        // the stepper's plus: 1 -> 2 Zento phones (the change is sent after the stepper settles)
        val stepper = find(activity.line("Zento Lite 5 Plus")) { it is CountView } as CountView
        // The stepper's first child is taken as its plus; two phones give 2 x 218,500 + 72,000 =
        // 509,000.
        stepper.getChildAt(0).performClick()
        activity.waitForText("509,000 IQD")

        // the bin removes the earbuds line
        val earbuds = activity.line("Pulse Buds Air")
        // The bin is the line's direct ImageView child with a click listener; without the earbuds
        // the total falls to 437,000.
        earbuds.children.first { it is ImageView && it.hasOnClickListeners() }.performClick()
        activity.waitForText("437,000 IQD")
        assertFalse(activity.texts().contains("Pulse Buds Air"))
    }

    @Test
    fun twoQuickCartAddsBothCountOnTheBadge() {
        // Starts the badge from a known 1, and drains the looper so that value is applied before
        // the increments run.
        SessionManager.setCartCountLiveData(1)
        shadowOf(Looper.getMainLooper()).idle()
        // the second add lands before the main thread has applied the first
        SessionManager.increaseCartCountLiveData()
        SessionManager.increaseCartCountLiveData()
        shadowOf(Looper.getMainLooper()).idle()
        // 1 + 1 + 1 = 3: both increments count, even though the first was not yet applied when the
        // second ran.
        assertEquals(3, SessionManager.cartCountLiveData.value)
    }

    @Test
    fun emptyCartLeadsBackToShopping() {
        val activity = start()
        activity.openCart("Your cart is empty")
        activity.tap("Continue shopping")
        activity.waitForScreen(R.id.navigation_home)
    }

    @Test
    fun couponIsAppliedAndCancelled() {
        val activity = start()
        signIn()
        addToCart("10401", "10401-128GB", 2)       // 437,000 IQD
        activity.openCart("437,000 IQD")

        (find(activity.window.decorView) { it is EditText } as EditText).setText("WELCOME10")
        activity.tap("Apply")
        // 10% capped at 25,000
        activity.waitForText("Coupon applied: you save 25000 IQD")
        // 437,000 - 25,000 = 412,000; ten percent would be 43,700, so the cap applies.
        activity.waitForText("412,000 IQD")

        activity.tap("Cancel")
        // The shown texts go into the message so that a timeout reports what the screen held.
        waitFor("the coupon to go; shown: ${activity.texts()}") {
            activity.texts().let { "Apply" in it && "412,000 IQD" !in it && "437,000 IQD" in it }
        }
        assertEquals("Coupon updated", ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.messageTextView)?.text?.toString())
    }
}
