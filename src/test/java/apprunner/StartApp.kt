package apprunner

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import net.solmera.standin.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * Starts the app the way a launcher does, outside the test suite (its name does not
 * match surefire's test patterns):
 *
 *   mvn test -Pstart [-Dstart.link=solmera://product/10101] [-Dstart.seconds=8] [-Dapi.host=http://HOST:PORT/]
 *       [-Dstart.serverLog=true]
 *
 * Without api.host it starts the API stand-in (stubs/server) in this process and points
 * the app at it. It launches the launcher alias; a link is put on the launch intent as
 * ACTION_VIEW data, which MainActivity's own link code handles. The main looper runs in
 * real time for start.seconds so that network results arrive, then it prints the visible
 * texts and writes target/start/<Activity>.png (where the graphics mode is NATIVE).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @Test
    fun start() {
        val server = if (System.getProperty("api.host") == null) StandInServer() else null
        server?.let {
            System.setProperty("api.host", it.start(0))
            it.printLog(System.getProperty("start.serverLog") == "true")
        }
        println("[start] API at ${System.getProperty("api.host")}")
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no activity with MAIN/LAUNCHER in the merged manifest")
        System.getProperty("start.link").orEmpty().takeIf { it.isNotBlank() }?.let {
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(it)
        }
        println("[start] launching ${intent.component!!.className} ${intent.dataString.orEmpty()}")
        // the launcher entry is an activity-alias: Robolectric builds the activity it targets
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        val cls = Class.forName(info?.targetActivity ?: intent.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(cls, intent).setup()
        val activity = controller.get()

        val seconds = System.getProperty("start.seconds", "6").toDouble()
        val end = System.nanoTime() + (seconds * 1e9).toLong()
        val main = shadowOf(Looper.getMainLooper())
        while (System.nanoTime() < end) {
            main.idleFor(Duration.ofMillis(50)) // main-thread clock moves with real time
            Thread.sleep(50)
        }

        println("[start] visible texts of ${activity.javaClass.simpleName}:")
        ScreenInspector.visibleTexts(activity).forEach { println("[start]   $it") }
        val png = ScreenInspector.screenshot(activity, File(System.getProperty("start.out", "target/start"), "${activity.javaClass.simpleName}.png"))
        if (png != null) println("[start] screenshot: ${png.absolutePath}")
        controller.pause().stop().destroy()
        server?.stop()
    }
}
