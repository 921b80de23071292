package net.solmera.miswagstore.ui.widgets.ui

import android.content.Context
import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import net.solmera.miswagstore.ui.activities.main.MainActivity
import net.solmera.miswagstore.ui.blocks.ActionType

/**
 * Opens the app on the collection named by the "path" parameter, through the same
 * actionType/actionId extras MainActivity reads for ActionProduct.
 */
class GoToInAppActionCallback : ActionCallback {

    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        val path = parameters[ActionParameters.Key<String>("path")] ?: ""
        val intent = Intent(context.applicationContext, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("actionType", ActionType.COLLECTION.target)
            putExtra("actionId", path)
        }
        context.applicationContext.startActivity(intent)
    }
}
