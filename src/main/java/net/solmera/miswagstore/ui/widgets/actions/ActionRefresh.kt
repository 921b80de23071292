/*
 * Refresh callback for a widget instance: it redraws that instance at once, then queues a
 * BestOffersWorkerTask job for the same glanceId.
 */
package net.solmera.miswagstore.ui.widgets.actions

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.ActionCallback
import net.solmera.miswagstore.ui.widgets.BestOfferWidget
import net.solmera.miswagstore.ui.widgets.BestOffersWorkerTask

class ActionRefresh : ActionCallback {

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // update is a suspend call, so this redraw finishes before the worker is queued below.
        BestOfferWidget().update(context, glanceId)
        val manager = GlanceAppWidgetManager(context)
        val widget = manager.getAppWidgetSizes(glanceId)
        BestOffersWorkerTask.enqueue(context, glanceId, true)
    }

}
