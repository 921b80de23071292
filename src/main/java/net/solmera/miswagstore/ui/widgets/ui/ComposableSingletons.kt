package net.solmera.miswagstore.ui.widgets.ui

import androidx.compose.runtime.Composable
import androidx.glance.Button
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.lazy.LazyItemScope
import net.solmera.miswagstore.ui.widgets.actions.ActionRefresh

/**
 * Not named ComposableSingletons: the Compose compiler generates ComposableSingletons$<File>Kt
 * classes for the lambdas of GlanceProduct.kt and OffersContent.kt, which would clash.
 */
object WidgetComposableSingletons {

  object GlanceProductKt {
    internal val lambda_1: @Composable () -> Unit = {
    }
  }

  object OffersContentKt {
    /**
     * Lazy-list item showing a Refresh button; tapping it runs ActionRefresh with no parameters.
     */
    internal val refreshButton: @Composable (LazyItemScope.() -> Unit) = {
      Button(
        text = "Refresh",
        onClick = actionRunCallback<ActionRefresh>(actionParametersOf())
      )
    }
  }
}
