package net.solmera.miswagstore

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import apprunner.ScreenInspector
import net.solmera.miswagstore.ui.activities.main.MainActivity
import net.solmera.standin.StandInServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Base of the app's tests: the app runs under Robolectric against the API stand-in
 * (stubs/server), started once per test JVM and reset before each test. The app is
 * launched from its launcher entry (optionally with a link, as MainActivity's own link
 * code receives it), and the main looper runs in real time while a test waits for a
 * result from the network.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
abstract class StoreTest {
    protected val server: StandInServer get() = Companion.server
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun pointAppAtServer() {
        System.setProperty("api.host", url)
        server.reset()
    }

    @After
    fun closeApp() {
        controller?.runCatching { pause().stop().destroy() }
        // Robolectric drops the main looper's queue between tests; Compose's main dispatcher
        // would then wait forever for a message it had posted, and no later test would recompose.
        runCatching { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        stopKoin()
    }

    /** Starts the app as its launcher does, ending a running one; a link arrives as ACTION_VIEW data. */
    protected fun launch(link: String? = null): MainActivity {
        controller?.runCatching { pause().stop().destroy() }
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        link?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return controller!!.get()
    }

    /** Recreates the running MainActivity as a configuration change does, saved state included. */
    protected fun recreate(): MainActivity = controller!!.recreate().get()

    /** Hands [intent] to the running MainActivity the way a singleTask activity gets it (onNewIntent). */
    protected fun deliver(intent: Intent) {
        controller!!.newIntent(intent)
    }

    /** Runs the main looper in real time until [done] holds. */
    protected fun waitFor(what: String, seconds: Int = 20, done: () -> Boolean) {
        val end = System.nanoTime() + seconds * 1_000_000_000L
        val main = shadowOf(Looper.getMainLooper())
        while (System.nanoTime() < end) {
            main.idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    protected fun MainActivity.texts(): List<String> = ScreenInspector.visibleTexts(this)

    protected fun MainActivity.waitForText(text: String, seconds: Int = 20) =
        waitFor("\"$text\" on screen; shown: ${texts()}", seconds) { texts().any { it.contains(text) } }

    protected val MainActivity.nav: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment).navController

    /** Waits for [text], then taps the visible view showing it (or its nearest clickable parent). */
    protected fun MainActivity.tap(text: String) {
        waitForText(text)
        val view = find(window.decorView) { it is TextView && it.text.toString() == text }
            ?: find(window.decorView) { it is TextView && it.text.toString().contains(text) }
            ?: fail("no \"$text\" on screen; shown: ${texts()}") as Nothing
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun find(v: View, test: (View) -> Boolean): View? {
        if (v.visibility != View.VISIBLE) return null
        if (test(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
        return null
    }

    companion object {
        val server = StandInServer()
        val url: String by lazy { server.start(0) }
    }
}
