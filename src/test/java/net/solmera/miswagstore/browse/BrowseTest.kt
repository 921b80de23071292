package net.solmera.miswagstore.browse

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import net.solmera.miswagstore.StoreTest
import net.solmera.miswagstore.ui.activities.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URLDecoder

/** Helpers of the browsing tests: scrolling a block list, pulling it down, reading the server's log. */
abstract class BrowseTest : StoreTest() {

    /** Requests the stand-in has served, decoded, as "GET /content/v1/home?cursor=4 200". */
    protected fun requests(): List<String> =
        server.log().filter { it.startsWith("[http]") }.map { URLDecoder.decode(it.removePrefix("[http] "), "UTF-8") }

    protected fun MainActivity.textView(text: String): TextView =
        find(window.decorView) { it is TextView && it.text.toString() == text } as TextView

    /** Scrolls [list] down as a finger would until [done] holds. */
    protected fun scrollUntil(list: RecyclerView, what: String, done: () -> Boolean) =
        waitFor(what) { list.scrollBy(0, list.height / 2); done() }

    /** The window of the dialog (bottom sheet) shown last. */
    protected fun sheet(): View = ShadowDialog.getLatestDialog()?.window?.decorView ?: fail("no dialog shown") as Nothing

    /** Taps the view showing [text] in the last dialog (or its nearest clickable parent). */
    protected fun tapInSheet(text: String) {
        val view = find(sheet()) { it is TextView && it.text.toString() == text } ?: fail("no \"$text\" in the sheet") as Nothing
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun sheetShows(text: String): Boolean = find(sheet()) { it is TextView && it.text.toString() == text } != null

    /**
     * Pulls [swipe] down as a finger does; the listener then runs as at the end of the spinner's
     * animation (Robolectric doesn't draw, so view animations never end by themselves).
     */
    protected fun pullToRefresh(swipe: SwipeRefreshLayout) {
        pullDown(swipe)
        assertTrue("the pull starts a refresh", swipe.isRefreshing)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun pullDown(view: View) {
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        fun event(action: Int, y: Float) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0).also {
            view.dispatchTouchEvent(it)
            it.recycle()
        }
        event(MotionEvent.ACTION_DOWN, 10f)
        for (i in 1..20) event(MotionEvent.ACTION_MOVE, 10f + i * view.height / 20f)
        event(MotionEvent.ACTION_UP, view.height.toFloat())
        shadowOf(Looper.getMainLooper()).idle()
    }
}
