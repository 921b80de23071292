/*
 * Defines a Glance home-screen widget whose content is drawn by OffersContent. It reads its state
 * from the shared file that BestOffersWorkerTask writes for every instance before calling
 * updateAll.
 */
package net.solmera.miswagstore.ui.widgets

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import net.solmera.miswagstore.ui.widgets.ui.OffersContent

internal class BestOfferWidget : GlanceAppWidget() {

    /**
     * This must name the same file the worker writes, or the widget would read state that the
     * worker never updates.
     */
    override val stateDefinition = SharedGlanceStateDefinition(FILE_NAME_BEST_OFFERS)

    override suspend fun provideGlance(context: Context, id: GlanceId) {

        provideContent {

            OffersContent()

        }
    }

    override suspend fun onDelete(context: Context, glanceId: GlanceId) {
        super.onDelete(context, glanceId)
        //remove work request for this widget instance
        BestOffersWorkerTask.cancel(context, glanceId)
    }
}
