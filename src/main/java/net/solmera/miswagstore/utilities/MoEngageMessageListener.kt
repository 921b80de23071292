/*
 * Handles clicks and dismissals of push notifications delivered through the MoEngage push library.
 * Both callbacks read an action type and an id from the payload bundle, falling back across
 * alternate keys. A click opens MainActivity, with the web URL as its data and the type and id as
 * extras. A dismissal records an analytics event only when both values are present.
 */
package net.solmera.miswagstore.utilities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import com.moengage.pushbase.push.PushMessageListener

import io.sentry.Sentry

import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.ui.activities.main.MainActivity

class MoEngageMessageListener : PushMessageListener() {
    override fun onNotificationClick(activity: Activity, payload: Bundle) {
        // Fallback order is actionType, then target.
        var actionType = payload.getString("actionType")
        if (actionType == null) {
            actionType = payload.getString("target")
        }
        // A click tries actionId, then action, then id. The dismiss handler skips the action key.
        var actionId = payload.getString("actionId")
        if (actionId == null) {
            actionId = payload.getString("action")
            if (actionId == null) {
                actionId = payload.getString("id")
            }
        }
        var webUrl: String? = payload.getString("gcm_webUrl")
        if (webUrl == null) {
            webUrl = payload.getString("moe_webUrl")
        }
        val intent =
            Intent(activity.applicationContext, MainActivity::class.java).setAction(Intent.ACTION_VIEW)
        // REORDER_TO_FRONT brings an existing MainActivity in the task to the front rather than
        // stacking a new one on top.
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        if (!webUrl.isNullOrEmpty()) {
            // If parsing fails, the error goes to Sentry and the intent still opens, just without
            // data.
            try {
                intent.data = Uri.parse(webUrl)
            } catch (e: Exception) {
                Sentry.captureException(e)
            }
        }
        // Extras are added only when both values are non-empty, so a payload with only one of them
        // opens MainActivity with just the URL.
        if (!actionId.isNullOrEmpty() && !actionType.isNullOrEmpty()) {
            val attributesMap = mutableMapOf<String, String?>()
            if (actionType.isNotEmpty()) attributesMap["action_type"] = actionType
            if (actionId.isNotEmpty()) attributesMap["action_id"] = actionId
            intent.putExtra("actionType", actionType)
            intent.putExtra("actionId", actionId)
        }
        activity.startActivity(intent)
    }

    override fun onNotificationCleared(context: Context, payload: Bundle) {
        super.onNotificationCleared(context, payload)
        var actionType = payload.getString("actionType")
        if (actionType == null) {
            actionType = payload.getString("target")
        }
        var actionId = payload.getString("actionId")
        if (actionId == null) {
            actionId = payload.getString("id")
        }
        Log.d("SOLMERA_TAG", "onNotificationCleared")
        // Analytics.init runs before trackEvent on every qualifying dismissal. No event is sent
        // unless both the type and the id are non-empty.
        if (!actionId.isNullOrEmpty() && !actionType.isNullOrEmpty()) {
            val attributesMap = mutableMapOf<String, String?>()
            if (actionType.isNotEmpty()) attributesMap["action_type"] = actionType
            if (actionId.isNotEmpty()) attributesMap["action_id"] = actionId
            Analytics.init(context)
            Analytics.trackEvent(
                "Notification Dismissed",
                attributesMap
            )
        }
    }
}
