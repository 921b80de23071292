/*
 * Lets the platform deliver app-widget broadcasts to BestOfferWidget through this receiver.
 */
package net.solmera.miswagstore.ui.widgets

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

internal class BestOffersWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = BestOfferWidget()
}
