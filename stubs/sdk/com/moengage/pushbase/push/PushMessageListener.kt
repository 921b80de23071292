// Stand-in for the MoEngage push SDK callback class: by default a tapped push opens the app's
// launch screen and a dismissed one does nothing.
package com.moengage.pushbase.push

import android.app.Activity
import android.content.Context
import android.os.Bundle

open class PushMessageListener {
    open fun onNotificationClick(activity: Activity, payload: Bundle) {
        activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.let(activity::startActivity)
    }

    open fun onNotificationCleared(context: Context, payload: Bundle) {
    }
}
