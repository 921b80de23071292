/*
 * Exercises the More tab and the screens it leads to: counters, notification cards, profile
 * editing, log out, account deletion, the language switch and the app icon. Tests sign in with the
 * AuthRepository from Koin and put the token into SessionManager themselves. They then tap by
 * visible text and compare what the screen, the server and PackageManager report.
 * MoECardHelper.cards is a shared list that tests fill before launch and clear again. The language
 * test swaps the SecurityManager around one tap so the app's process exit becomes an exception,
 * then launches the app anew.
 */
package net.solmera.miswagstore.more

import android.app.DatePickerDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.moengage.cards.core.MoECardHelper
import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.Container
import com.moengage.cards.core.model.Template
import com.moengage.cards.core.model.Widget
import com.moengage.cards.core.model.enums.WidgetType
import kotlinx.coroutines.runBlocking
import net.solmera.miswagstore.R
import net.solmera.miswagstore.StoreTest
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.repository.AuthRepository
import net.solmera.miswagstore.model.services.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.security.Permission

class MoreTest : StoreTest() {
    /**
     * This is a getter, so each use asks Koin again instead of holding one instance for the class.
     */
    private val auth get() = GlobalContext.get().get<AuthRepository>()

    /** Signs in the seeded user through the app's own repository and session, as the login screen does. */
    private fun signIn() {
        val result = runBlocking { auth.login("07700000001", "password1") }
        // The cast throws ClassCastException if login returned an error, so a failed seeded login
        // fails here. The Success data is the token.
        SessionManager.setToken((result as Results.Success).data)
        SessionManager.phoneNumber = "07700000001"
    }

    private fun confirmDialog() {
        // Idling the main looper lets work posted by the button's listener finish before the
        // test's next step.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun moreTabShowsUserCountersAndServerCells() {
        val activity = launch()
        signIn()
        activity.tap("More")
        activity.waitForText("Shopping")
        val texts = activity.texts()
        // The "2" assertions that follow find counters by neighbour position: it sits just before
        // the "Orders" label and just after "My orders". Reordering those views breaks the index
        // lookups.
        assertTrue(texts.containsAll(listOf("Demo User", "7700000001", "Favourites", "Orders", "Points", "App icon", "4.2.22", "Log out")))
        // the orders counter and the "My orders" badge both show the seeded user's two orders
        assertEquals("2", texts[texts.indexOf("Orders") - 1])
        assertEquals("2", texts[texts.indexOf("My orders") + 1])
        activity.tap("Orders")
        // Tapping the counter label must navigate straight to the orders destination.
        assertEquals(R.id.navigation_orders, activity.nav.currentDestination?.id)
    }

    @Test
    fun notificationsCellCountsTheCardsItsScreenShows() {
        MoECardHelper.cards.clear()
        listOf("Summer deals", "New: Nova X1 Pro").forEachIndexed { i, title ->
            MoECardHelper.cards += Card("c$i", Template(listOf(Container(listOf(Widget(1, WidgetType.TEXT, title))))))
        }
        val activity = launch()
        activity.tap("More")
        activity.waitForText("Notifications")
        // The count is the text right after the "Notifications" label and must match the two cards
        // added above.
        assertEquals("2", activity.texts().let { it[it.indexOf("Notifications") + 1] })
        activity.tap("Notifications")
        activity.waitForText("Summer deals")
        activity.waitForText("New: Nova X1 Pro")
        // Empties the list again so later tests start with no cards.
        MoECardHelper.cards.clear()
    }

    @Test
    fun shownNotificationCardStaysUnclicked() {
        MoECardHelper.cards.clear()
        MoECardHelper.cards += Card("c0", Template(listOf(Container(listOf(Widget(1, WidgetType.TEXT, "Summer deals"))))))
        val activity = launch()
        activity.tap("More")
        activity.waitForText("Notifications")
        activity.tap("Notifications")
        activity.waitForText("Summer deals")
        // Showing a card in the list must not mark it clicked.
        assertFalse(MoECardHelper.cards.single().isClicked)
        MoECardHelper.cards.clear()
    }

    @Test
    fun editedNameAndBirthdateReachServerAndMoreTab() {
        val activity = launch()
        signIn()
        activity.tap("More")
        activity.waitForText("Demo User")
        activity.tap("Demo User")
        activity.tap("Personal information")
        activity.findViewById<EditText>(R.id.nameEditText).setText("Rana Ali")
        activity.findViewById<View>(R.id.birthdateEditText).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePicker months start at zero, so month 4 is May, which gives "1995-05-20" below.
            updateDate(1995, 4, 20)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Idling writes the picked date into the field before Save is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        activity.tap("Save")
        waitFor("the account screen") { activity.nav.currentDestination?.id == R.id.navigation_account }
        // Going back from the account screen returns to More, which must already show the new
        // name.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.waitForText("Rana Ali")
        // Reading the user back through the repository checks the server, not only the screen.
        val user = (runBlocking { auth.getUserInfo() } as Results.Success).data
        assertEquals("Rana Ali", user.name)
        assertEquals("1995-05-20", user.birthdate)
    }

    @Test
    fun logoutShowsGuestMoreTab() {
        val activity = launch()
        signIn()
        activity.tap("More")
        activity.waitForText("Demo User")
        activity.tap("Log out")
        confirmDialog()
        activity.waitForText("Log in or create an account")
        // Log out must clear the session as well as change the tab.
        assertFalse(SessionManager.isLoggedIn)
        assertFalse(activity.texts().contains("Log out"))
    }

    @Test
    fun deletedAccountCannotSignInAgain() {
        val activity = launch()
        signIn()
        activity.tap("More")
        activity.waitForText("Demo User")
        activity.tap("Demo User")
        activity.tap("Delete account")
        // This button is on the delete screen, and confirmDialog then accepts the alert it shows.
        activity.findViewById<View>(R.id.deleteAccountButton).performClick()
        confirmDialog()
        activity.waitForText("Log in or create an account")
        // After deletion the app stays on the More tab, now in its guest form.
        assertEquals(R.id.navigation_more, activity.nav.currentDestination?.id)
        assertFalse(SessionManager.isLoggedIn)
        // The deleted account's old credentials must no longer log in.
        assertTrue(runBlocking { auth.login("07700000001", "password1") } is Results.Error)
    }

    @Test
    fun arabicRestartsTheAppRightToLeft() {
        val activity = launch()
        activity.tap("More")
        activity.waitForText("Change language")
        activity.tap("Change language")
        // the sheet restarts the task and ends the process: the exit is stopped here, then the
        // app is launched again as the restart intent asks
        val old = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // Allowing every permission check means only exit is refused.
            override fun checkPermission(perm: Permission) {}
            // An exit ends up in checkExit, so this exception stops it and unwinds out of
            // performClick into the empty catch below.
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.arabicRadioButton).performClick()
        } catch (_: SecurityException) {
        } finally {
            System.setSecurityManager(old)
        }
        // The restart intent was started before the exit attempt and must carry
        // FLAG_ACTIVITY_CLEAR_TASK.
        val restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertTrue(restart.flags and android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val again = launch()
        // After the restart the interface is Arabic, so taps and waits use Arabic labels.
        again.tap("المزيد")
        again.waitForText("أيقونة التطبيق")
        again.waitForText("طلباتي")
        assertEquals(View.LAYOUT_DIRECTION_RTL, again.window.decorView.layoutDirection)
        // the sign-in path shows no English: the phone screen, then the password screen
        val english = Regex("[A-Za-z]")
        again.tap("سجّل الدخول أو أنشئ حساباً")
        waitFor("the phone screen") { again.nav.currentDestination?.id == R.id.navigation_welcome }
        // Comparing with an empty list puts every offending text in the failure message.
        assertEquals(emptyList<String>(), again.texts().filter { english in it })
        again.findViewById<EditText>(R.id.phoneEditText).setText("07700000001")
        again.tap("متابعة")
        waitFor("the login screen") { again.nav.currentDestination?.id == R.id.navigation_login }
        val hint = again.findViewById<EditText>(R.id.passwordEditText).hint.toString()
        // The password field's hint is checked along with the visible texts.
        assertEquals(emptyList<String>(), (again.texts() + hint).filter { english in it })
    }

    @Test
    fun pickedIconIsTheOnlyEnabledAlias() {
        val activity = launch()
        val pm = activity.packageManager
        val names = listOf("OriginalIcon", "ValentineIcon", "RamadanIcon", "BlackIcon")
        // A local function re-reads the enabled states in the order of names on each call, using
        // alias classes in the main activity package.
        fun states() = names.map { pm.getComponentEnabledSetting(ComponentName(activity, "net.solmera.miswagstore.ui.activities.main.$it")) }
        val on = PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        val off = PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        // repaired at start: only the original icon is enabled
        assertEquals(listOf(on, off, off, off), states())
        activity.tap("More")
        activity.tap("App icon")
        activity.tap("Ramadan")
        // Picking Ramadan enables only its alias and disables OriginalIcon and the rest.
        assertEquals(listOf(off, off, on, off), states())
        // The package's launch intent must now resolve to the RamadanIcon alias.
        assertEquals(
            "net.solmera.miswagstore.ui.activities.main.RamadanIcon",
            pm.getLaunchIntentForPackage(activity.packageName)!!.component!!.className
        )
    }
}
