/*
 * Checks the orders screens. The list pages through 21 orders to the oldest one. A delivered
 * order's page shows its tracking steps, products, payment, support link and review link. A placed
 * order can be cancelled from its page, after which the list shows it as cancelled.
 */
package net.solmera.miswagstore.cart

import androidx.recyclerview.widget.RecyclerView
import io.intercom.android.sdk.Intercom
import net.solmera.miswagstore.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class OrdersTest : ShopTest() {

    @Test
    fun ordersListPagesToTheOldestOrder() {
        val activity = start()
        signIn()
        // 19 new orders and the account's 2: the oldest (delivered) one is on the second page of 20
        repeat(19) { addToCart("10501", "10501-One-size"); placeOrder() }
        activity.openOrders()
        activity.waitForText("Placed")
        val list = activity.findViewById<RecyclerView>(R.id.ordersRV)
        waitFor("the second page; shown: ${activity.texts()}") {
            // Scrolls to the last loaded row on every try, repeating until the delivered order
            // from the second page shows.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            "Delivered" in activity.texts()
        }
    }

    @Test
    fun orderDetailsShowTrackingProductsSupportAndReview() {
        val activity = start()
        signIn()
        activity.openOrders()
        activity.tap("Delivered")
        activity.waitForScreen(R.id.navigation_order_details)
        activity.waitForText("Arkly Classic Cotton T-Shirt")
        assertTrue(activity.texts().containsAll(listOf("Placed", "Confirmed", "Shipped", "Pulse Buds Air", "Cash on delivery", "Quantity", "2")))

        // Read before the tap so that only the tap's own opening is counted.
        val opened = Intercom.client().messengerOpenCount
        activity.tap("Contact support")
        assertEquals(opened + 1, Intercom.client().messengerOpenCount)

        activity.tap("Rate your products")
        activity.waitForScreen(R.id.navigation_product)
    }

    @Test
    fun placedOrderIsCancelledFromItsPage() {
        val activity = start()
        signIn()
        addToCart("10501", "10501-One-size")
        placeOrder()
        activity.openOrders()
        activity.tap("Placed")
        activity.waitForScreen(R.id.navigation_order_details)
        activity.waitForText("Cancel order")
        activity.tap("Cancel order")

        // back on the list, which reloads with the order cancelled
        activity.waitForScreen(R.id.navigation_orders)
        activity.waitForText("Cancelled")
    }
}
