/*
 * Renders a Glance app widget list of offers from the widget's stored preference state. The JSON
 * stored under "result" is parsed into a paging response, and its content becomes product rows
 * below a header, a count line and a button. Composing the header item also enqueues a background
 * task for this widget's id, so showing the widget starts that work.
 */
package net.solmera.miswagstore.ui.widgets.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.Button
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.LocalGlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.background
import androidx.glance.currentState
import androidx.glance.layout.Alignment
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import net.solmera.miswagstore.model.data_models.responses.brands.BrandPagingResponse
import net.solmera.miswagstore.ui.widgets.BestOffersWorkerTask
import net.solmera.miswagstore.utilities.fromJson

@Composable
fun OffersContent() {
    val id = LocalGlanceId.current
    val c = LocalContext.current
    // currentState reads the Preferences of this widget instance, so each placed widget shows its
    // own stored values.
    val prefs = currentState<Preferences>()
    // Falls back to 90 when the stored count is missing or not a number
    val count = prefs[stringPreferencesKey("count")]?.toIntOrNull() ?: 90
    val state = prefs[stringPreferencesKey("state")]
    val res = prefs[stringPreferencesKey("result")]

    // With no stored result, an empty string is passed to fromJson. If the response comes back
    // null, the list falls back to empty and only the three fixed items render.
    val response = fromJson(res ?: "", BrandPagingResponse::class.java)
    val list = response?.content ?: arrayListOf()
    val info = response?.info

    LazyColumn(
        GlanceModifier.fillMaxSize().background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            // Keyed on Unit, the effect runs once when this item enters composition, not again on
            // each recomposition caused by state changes.
            LaunchedEffect(key1 = Unit) {
                BestOffersWorkerTask.enqueue(c, id)
            }
            Row(GlanceModifier.fillMaxWidth().padding(8.dp)) {
                Text(
                    "New Arrival At Electronics",
                    GlanceModifier.defaultWeight(),
                    style = TextStyle(
                        color = ColorProvider(Color.Black),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                )
                WidgetComposableSingletons.OffersContentKt.refreshButton(this@item)
            }
        }
        item {
            // The count is shown with a leading space. For example, a missing count renders as "
            // 90".
            Text(
                text = " $count",
                style = TextStyle(
                    color = ColorProvider(Color.Black),
                    fontSize = 16.sp,
                )
            )
        }
        item {
            Row(
                GlanceModifier.fillMaxWidth().padding(5.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Button(
                    text = "Go To Offers",
                    onClick = actionRunCallback<GoToInAppActionCallback>(parameters = actionParametersOf(ActionParameters.Key<String>("path") to "electronics"))
                )
            }
        }
        // Adds one GlanceProduct row per parsed content entry, after the header, count and button
        // items.
        items(list) { product ->
            GlanceProduct(
                content = product
            )
        }
    }
}
