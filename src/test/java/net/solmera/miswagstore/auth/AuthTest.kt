/*
 * Drives sign-in, sign-up, a wrong code, password reset, phone change and the guest checkout gate
 * through the real screens. View-based screens are handled with find and performClick, while
 * Compose parts (the code field and the channel sheet) are reached through their semantics nodes
 * and actions. Codes are read from the server with lastOtp only after the app has asked for one.
 * Most helpers wait for a navigation destination before typing, because type itself never waits.
 */
package net.solmera.miswagstore.auth

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.runBlocking
import net.solmera.miswagstore.R
import net.solmera.miswagstore.StoreTest
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.dto.CartCountDTO
import net.solmera.miswagstore.model.repository.AuthRepository
import net.solmera.miswagstore.model.repository.TransactionRepository
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.activities.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AuthTest : StoreTest() {

    /**
     * Takes the first visible EditText with this id; if there is none, the cast fails and ends the
     * test.
     */
    private fun MainActivity.type(id: Int, text: String) {
        (find(window.decorView) { it.id == id && it is EditText } as EditText).setText(text)
    }

    private fun MainActivity.tapId(id: Int) {
        // Clicks the matched view itself rather than a clickable parent, as tap does, and does not
        // wait for it to appear.
        find(window.decorView) { it.id == id }!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The Compose semantics nodes (merged) under [root]. */
    private fun nodes(root: View): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        // Collects depth-first, each node before its children.
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        // The predicate always returns false, so find visits every visible view; walk runs for
        // each Compose root as a side effect.
        find(root) { it is ViewRootForTest && walk(it.semanticsOwner.rootSemanticsNode).let { false } }
        return out
    }

    /** Taps the Compose button labelled [text] in the latest dialog (the OTP channel sheet). */
    private fun tapInDialog(text: String) {
        // Polls because the sheet may only open after a network reply, and getLatestDialog can
        // still be null at first.
        waitFor("\"$text\" in the dialog") {
            ShadowDialog.getLatestDialog()?.window?.decorView?.let { nodes(it) }.orEmpty()
                .any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        }
        // Calls the node's OnClick action directly instead of sending a touch; the first node with
        // an exact text match wins.
        nodes(ShadowDialog.getLatestDialog().window!!.decorView)
            .first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the view showing [text] in the latest dialog (a View-based one). */
    private fun tapViewInDialog(text: String) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // Exact match only; it climbs to a clickable ancestor like tap but does not wait, so the
        // dialog must already be shown.
        var v = find(root) { it is TextView && it.text.toString() == text }
        while (v != null && !v.isClickable) v = v.parent as? View
        // Fails the test if there is no match or no clickable ancestor.
        v!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Signs in the seeded user through the app's repository and session, as the login screen does. */
    private fun signIn() {
        // Uses the Koin context that the app starts, so this works only after launch; the cast
        // fails if the server rejects the login.
        val result = runBlocking { GlobalContext.get().get<AuthRepository>().login("07700000001", "password1") }
        // The next screens see a signed-in user only if the token and number are set here, before
        // any tap.
        SessionManager.setToken((result as Results.Success).data)
        SessionManager.phoneNumber = "07700000001"
    }

    /** Types [code] into the Compose OTP field, as the keyboard does. */
    private fun MainActivity.enterOtp(code: String) {
        // Takes the first node with a SetText action, so the screen must hold no other editable
        // Compose text.
        nodes(window.decorView).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(code))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null when there is no toast or its view has no messageTextView.
     */
    private fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.messageTextView)?.text?.toString()

    /** The phone screen with [phone] entered (opened from the More tab unless already there). */
    private fun MainActivity.checkPhone(phone: String, fromMore: Boolean = true) {
        // The guest checkout passes false, because its dialog already leads to the phone screen.
        if (fromMore) {
            tap("More")
            waitForText("Log in or create an account")
            tap("Log in or create an account")
        }
        waitFor("the phone screen") { nav.currentDestination?.id == R.id.navigation_welcome }
        type(R.id.phoneEditText, phone)
        // A number the server knows leads on to login; a new one leads to sign-up.
        tap("Continue")
    }

    /** The login screen with the seeded user's password. */
    private fun MainActivity.logIn() {
        waitFor("the login screen") { nav.currentDestination?.id == R.id.navigation_login }
        type(R.id.passwordEditText, "password1")
        tapId(R.id.loginButton)
    }

    /** From the reset screen: the code sent to the seeded number, then a new password. */
    private fun MainActivity.resetPassword() {
        // Continue asks for a code, and Confirm in the channel sheet sends it.
        tap("Continue")
        tapInDialog("Confirm")
        waitFor("the OTP screen") { nav.currentDestination?.id == R.id.navigation_otp }
        // Runs after the code screen shows, so the server has already issued the code.
        enterOtp(server.lastOtp("07700000001")!!)
        waitFor("the new password screen") { nav.currentDestination?.id == R.id.navigation_new_pass }
        type(R.id.newPassEditText, "newpass123")
        tap("Continue")
    }

    /** Sign-up of a new number up to the OTP screen. */
    private fun MainActivity.signUpToOtp(phone: String) {
        checkPhone(phone)
        waitFor("the sign-up screen") { nav.currentDestination?.id == R.id.navigation_signup }
        // The sign-up form uses the same passwordEditText id as the login screen.
        type(R.id.passwordEditText, "secret123")
        tap("Continue")
        tapInDialog("Confirm")
        waitFor("the OTP screen") { nav.currentDestination?.id == R.id.navigation_otp }
    }

    @Test
    fun existingPhoneSignsInWithPassword() {
        val activity = launch()
        // The spaced international form is expected to reach the same seeded account as
        // 07700000001.
        activity.checkPhone("+964 770 000 0001")
        activity.logIn()
        waitFor("back at More") { activity.nav.currentDestination?.id == R.id.navigation_more }
        // More shows the seeded user's name once signed in.
        activity.waitForText("Demo User")
    }

    @Test
    fun newPhoneSignsUpWithTheOtp() {
        val activity = launch()
        activity.signUpToOtp("07712345678")
        activity.enterOtp(server.lastOtp("07712345678")!!)
        waitFor("back at More") { activity.nav.currentDestination?.id == R.id.navigation_more }
        // The number is shown without its leading zero.
        activity.waitForText("7712345678")
    }

    @Test
    fun wrongOtpShowsTheError() {
        val activity = launch()
        activity.signUpToOtp("07712345679")
        val good = server.lastOtp("07712345679")!!
        // Picks a code that is sure to differ from the real one.
        activity.enterOtp(if (good == "000000") "111111" else "000000")
        waitFor("the error toast") { lastToast() == "The code you entered is incorrect" }
        // A wrong code keeps the user on the code screen.
        assertEquals(R.id.navigation_otp, activity.nav.currentDestination?.id)
    }

    @Test
    fun forgottenPasswordIsResetWithTheOtp() {
        val activity = launch()
        activity.checkPhone("07700000001")
        waitFor("the login screen") { activity.nav.currentDestination?.id == R.id.navigation_login }
        activity.tap("Forgot password?")
        waitFor("the reset screen") { activity.nav.currentDestination?.id == R.id.navigation_reset_password }
        activity.resetPassword()
        waitFor("back at More") { activity.nav.currentDestination?.id == R.id.navigation_more }
        activity.waitForText("Demo User")
        // Checks the new password against the server directly, not through the screens.
        val relogin = runBlocking { GlobalContext.get().get<AuthRepository>().login("07700000001", "newpass123") }
        assertTrue(relogin is Results.Success)
    }

    @Test
    fun phoneNumberIsChangedWithTheOtp() {
        val activity = launch()
        // Comes after launch, because signIn needs the running Koin context.
        signIn()
        activity.tap("More")
        activity.waitForText("Demo User")
        activity.tap("Demo User")
        waitFor("the account screen") { activity.nav.currentDestination?.id == R.id.navigation_account }
        activity.tap("Change phone number")
        waitFor("the new number screen") { activity.nav.currentDestination?.id == R.id.navigation_change_phone }
        activity.type(R.id.phoneEditText, "07751234567")
        activity.tap("Continue")
        tapInDialog("Confirm")
        waitFor("the code screen") { activity.nav.currentDestination?.id == R.id.navigation_reset_phone }
        // The code screen names the new number without its leading zero.
        activity.waitForText("Code sent to 7751234567")
        activity.enterOtp(server.lastOtp("07751234567")!!)
        waitFor("back at the account") { activity.nav.currentDestination?.id == R.id.navigation_account }
        activity.waitForText("7751234567")
    }

    @Test
    fun guestCheckoutSignsInAndReturnsToCheckout() {
        val activity = launch()
        // Fills the guest cart through the repository instead of the product screen.
        runBlocking { GlobalContext.get().get<TransactionRepository>().addToCart(CartCountDTO(1, "10101", "10101-128GB")) }
        activity.tap("Cart")
        activity.waitForText("Nova X1")
        activity.tap("Continue")
        // The guest's Continue opens a View-based dialog, so tapViewInDialog is used here rather
        // than tapInDialog.
        tapViewInDialog("Log in")
        activity.checkPhone("07700000001", fromMore = false)
        activity.logIn()
        // After login the gate sends the user on to checkout, not to More.
        waitFor("checkout") { activity.nav.currentDestination?.id == R.id.navigation_checkout }
        // a later change of password from Account ends there, not at the gate's target
        activity.nav.navigate(R.id.navigation_account)
        // Change password reuses the reset flow, which now has to end back at Account.
        activity.tap("Change password")
        activity.resetPassword()
        waitFor("back at the account") { activity.nav.currentDestination?.id == R.id.navigation_account }
    }
}
