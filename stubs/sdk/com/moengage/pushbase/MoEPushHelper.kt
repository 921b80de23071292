// Stand-in for the MoEngage push SDK: keeps the registered PushMessageListener and the last push
// permission answer. A delivered push (its payload Bundle) is stored as an inbox message; a click
// on or a dismissal of a push is handed to the listener.
package com.moengage.pushbase

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.moengage.inbox.core.MoEInboxHelper
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.pushbase.push.PushMessageListener

class MoEPushHelper private constructor() {
    var messageListener: PushMessageListener? = null
        private set
    var isPushPermissionGranted: Boolean? = null
        private set

    fun registerMessageListener(listener: PushMessageListener) {
        messageListener = listener
    }

    fun pushPermissionResponse(context: Context, isGranted: Boolean) {
        isPushPermissionGranted = isGranted
    }

    /** A push arrived: it is kept in the inbox. */
    fun deliverPush(payload: Bundle) {
        MoEInboxHelper.addMessage(InboxMessage(payload))
    }

    /** The user tapped a push (or an inbox message). */
    fun clickPush(activity: Activity, payload: Bundle) {
        messageListener?.onNotificationClick(activity, payload)
    }

    /** The user dismissed a push. */
    fun dismissPush(context: Context, payload: Bundle) {
        messageListener?.onNotificationCleared(context, payload)
    }

    companion object {
        private val instance = MoEPushHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
