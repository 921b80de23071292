/*
 * Runs checkout end to end through the UI. A guest's cart is carried through the auth gate, the
 * welcome and login screens, and back to checkout. There a cash order is placed and then found in
 * the orders list. A second test changes the delivery address, gets past one refused submission
 * and checks the city's delivery price in the total.
 */
package net.solmera.miswagstore.cart

import android.widget.EditText
import android.widget.TextView
import net.solmera.miswagstore.R
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class CheckoutTest : ShopTest() {

    @Test
    fun guestSignsInAtTheGateAndChecksOutWithCash() {
        val activity = start()
        addToCart("10401", "10401-128GB")  // a guest's cart
        activity.tapId(R.id.navigation_cart)
        activity.waitForText("Zento Lite 5 Plus")
        activity.tap("Continue")

        // the auth gate, then the login screens
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.loginButton).performClick()
        activity.waitForScreen(R.id.navigation_welcome)
        (find(activity.window.decorView) { it is EditText } as EditText).setText("07700000001")
        activity.tapId(R.id.continueButton)
        activity.waitForScreen(R.id.navigation_login)
        activity.findViewById<EditText>(R.id.passwordEditText).setText("password1")
        activity.tapId(R.id.loginButton)

        // back to the checkout with the guest's cart: 218,500 + 5,000 delivery to Baghdad
        activity.waitForScreen(R.id.navigation_checkout)
        activity.waitForText("223,500 IQD")
        activity.waitForText("Cash on delivery")
        activity.tapId(R.id.confirmButtonView)

        // the new order opens, and the orders list has it
        activity.waitForScreen(R.id.navigation_order_details)
        val idView = { activity.findViewById<TextView>(R.id.orderIdTextView) }
        // The view is looked up again on each check and read null-safely, since it may not exist
        // yet.
        waitFor("the order's number") { idView()?.text?.startsWith("#") == true }
        val orderId = idView().text.toString()
        activity.openOrders()
        // Finding the same number in the orders list ties that entry to the order just placed.
        activity.waitForText(orderId)
        activity.waitForText("223,500 IQD")
    }

    @Test
    fun deliveryAddressSetsCityAndDeliveryPrice() {
        val activity = start()
        signIn()
        addToCart("10401", "10401-128GB")
        activity.tapId(R.id.navigation_cart)
        activity.waitForText("Zento Lite 5 Plus")
        activity.tap("Continue")
        activity.waitForText("Baghdad")

        activity.tapId(R.id.editLocationButtonView)
        activity.waitForScreen(R.id.navigation_pick_address)
        activity.tapId(R.id.provinceEditText)
        // Chooses the province from the picker dialog by the start of its row text.
        tapInDialog("Basra")
        // an address the server refuses, then the corrected one
        activity.findViewById<EditText>(R.id.addressEditText).setText("Erb")
        activity.tapId(R.id.continueButtonView)
        // Waits on the server's log for the 400 answer before the address is retyped.
        waitFor("the refusal") { "[http] POST /transactional/v1/checkout/info 400" in server.log() }
        activity.waitForText("Something went wrong")   // the app has the answer, so the next tap sends again
        activity.findViewById<EditText>(R.id.addressEditText).setText("12 River St")
        activity.tapId(R.id.continueButtonView)

        activity.waitForScreen(R.id.navigation_checkout)
        activity.waitForText("Basra\n12 River St")
        activity.waitForText("7,000 IQD")       // Basra's delivery price
        // 218,500 + 7,000 = 225,500.
        activity.waitForText("225,500 IQD")
    }
}
