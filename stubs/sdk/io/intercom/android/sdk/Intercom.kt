// Stand-in for the Intercom SDK (support chat): keeps the keys and the logged-in user, records what
// the app presents (lastPresented, messengerOpenCount) and the events it logs, and keeps an
// unread-conversation count whose changes reach the registered listeners. No Intercom server is
// contacted.
package io.intercom.android.sdk

import android.app.Application
import io.intercom.android.sdk.identity.Registration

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
    }

    fun presentContent(content: IntercomContent) {
        lastPresented = content
    }

    /** Opens the conversation of an Intercom push; no such pushes arrive locally, so it only counts. */
    fun handlePushMessage() {
        handledPushMessages++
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
        }

        @JvmStatic
        fun client() = client
    }
}

fun interface UnreadConversationCountListener {
    fun onCountUpdate(unreadCount: Int)
}
