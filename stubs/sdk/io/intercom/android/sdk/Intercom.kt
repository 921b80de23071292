// Stand-in for the Intercom SDK (support chat): keeps the keys and the logged-in user, opens a
// simple support screen (a dialog over the app's resumed activity, tracked through the Application
// it was initialised with) for what the app presents (also recorded: lastPresented,
// messengerOpenCount), records the events it logs, and keeps an unread-conversation count whose
// changes reach the registered listeners. No Intercom server is contacted.
package io.intercom.android.sdk

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.os.Bundle
import io.intercom.android.sdk.identity.Registration
import java.lang.ref.WeakReference

class Intercom private constructor() {
    var apiKey: String? = null
        private set
    var appId: String? = null
        private set
    var lastPresented: IntercomContent? = null
        private set
    var messengerOpenCount = 0
        private set
    var handledPushMessages = 0
        private set
    var isLoggedIn = false
        private set
    /** The id of the logged-in user, null when logged out or logged in unidentified. */
    var userId: String? = null
        private set
    val loggedEvents: MutableList<Pair<String, Map<String, Any?>>> = mutableListOf()
    private val unreadListeners = mutableListOf<UnreadConversationCountListener>()
    private var resumedActivity: WeakReference<Activity>? = null
    /** The support screen last opened over a live activity (null when none); isShowing tells whether it is open. */
    var supportScreen: AlertDialog? = null
        private set

    var unreadConversationCount = 0
        set(value) {
            field = value
            unreadListeners.forEach { it.onCountUpdate(value) }
        }

    fun addUnreadConversationCountListener(listener: UnreadConversationCountListener) {
        unreadListeners += listener
    }

    fun loginIdentifiedUser(registration: Registration) {
        isLoggedIn = true
        userId = registration.userId
    }

    fun loginUnidentifiedUser() {
        isLoggedIn = true
        userId = null
    }

    fun logout() {
        isLoggedIn = false
        userId = null
    }

    fun present() {
        messengerOpenCount++
        showSupportScreen("Messenger: how can we help? Unread conversations: $unreadConversationCount")
    }

    fun presentContent(content: IntercomContent) {
        lastPresented = content
        showSupportScreen(
            when (content) {
                is IntercomContent.Survey -> "Survey ${content.surveyId}"
                is IntercomContent.Conversation -> "Conversation ${content.id}"
                is IntercomContent.HelpCenterCollections -> "Help articles: ${content.ids.joinToString()}"
            }
        )
    }

    /** Nothing opens while no activity of the app is resumed. */
    private fun showSupportScreen(message: String) {
        val activity = resumedActivity?.get() ?: return
        supportScreen?.dismiss()
        supportScreen = AlertDialog.Builder(activity)
            .setTitle("Support")
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .apply { setOwnerActivity(activity); show() }
    }

    /** The support screen closes with the activity it is shown over. */
    internal fun activityDestroyed(activity: Activity) {
        if (supportScreen?.ownerActivity !== activity) return
        supportScreen?.dismiss()
        supportScreen = null
    }

    /** Opens the conversation of an Intercom push; no such pushes arrive locally, so it only counts. */
    fun handlePushMessage() {
        handledPushMessages++
    }

    internal fun setResumedActivity(activity: Activity?) {
        resumedActivity = activity?.let { WeakReference(it) }
    }

    fun logEvent(name: String, metaData: Map<String, Any?>) {
        loggedEvents += name to metaData.toMap()
    }

    companion object {
        private val client = Intercom()

        @JvmStatic
        fun initialize(application: Application, apiKey: String, appId: String) {
            client.apiKey = apiKey
            client.appId = appId
            application.registerActivityLifecycleCallbacks(ResumedActivityTracker)
        }

        @JvmStatic
        fun client() = client
    }
}

private object ResumedActivityTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {
        Intercom.client().setResumedActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        Intercom.client().setResumedActivity(null)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        Intercom.client().activityDestroyed(activity)
    }
}

fun interface UnreadConversationCountListener {
    fun onCountUpdate(unreadCount: Int)
}
