/*
 * Handles a widget tap by starting MainActivity with the action type and id from the Glance
 * parameters as intent extras; REORDER_TO_FRONT brings a running MainActivity forward instead of
 * creating another.
 */
package net.solmera.miswagstore.ui.widgets.actions

import android.content.Context
import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import net.solmera.miswagstore.ui.activities.main.MainActivity

class ActionProduct : ActionCallback {

    companion object {
        val actionTypeKey = ActionParameters.Key<String>("actionType")
        val actionIdKey = ActionParameters.Key<String>("actionId")
    }

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // Missing parameters become empty strings, so both extras are always set.
        val actionType = parameters[actionTypeKey] ?: ""
        val actionId = parameters[actionIdKey] ?: ""

        val intent = Intent(context.applicationContext, MainActivity::class.java).apply {
            // Plain assignment replaces earlier flags, so NEW_TASK is OR-ed in after it.
            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            // Needed to start a new activity from outside an activity context.
            flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("actionType", actionType)
            putExtra("actionId", actionId)
        }
        context.applicationContext.startActivity(intent)
    }
}
