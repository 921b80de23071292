package net.solmera.miswagstore.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.work.Configuration
import androidx.work.WorkManager
import kotlinx.coroutines.runBlocking
import net.solmera.miswagstore.StoreTest
import net.solmera.miswagstore.model.data_models.responses.brands.BrandPagingResponse
import net.solmera.miswagstore.ui.activities.main.MainActivity
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.ui.widgets.FILE_NAME_BEST_OFFERS
import net.solmera.miswagstore.ui.widgets.SharedGlanceStateDefinition
import net.solmera.miswagstore.ui.widgets.actions.ActionProduct
import net.solmera.miswagstore.ui.widgets.actions.ActionRefresh
import net.solmera.miswagstore.ui.widgets.ui.GoToInAppActionCallback
import net.solmera.miswagstore.utilities.fromJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowNetworkCapabilities

class BestOffersWidgetTest : StoreTest() {

    @Test
    fun addedWidgetFetchesTheOffersAndAProductTapOpensIt() {
        val app = RuntimeEnvironment.getApplication()
        // no content provider runs under Robolectric, so androidx.startup does not start WorkManager;
        // it runs work only in the app's default process
        ShadowApplication.setProcessName(app.packageName)
        if (!WorkManager.isInitialized()) WorkManager.initialize(app,
            Configuration.Builder().setDefaultProcessName(app.packageName).setExecutor { it.run() }.build())
        // online: a validated network, as the worker's CONNECTED constraint asks
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // the user adds the widget: the host binds an id to the receiver and sends it APPWIDGET_UPDATE;
        // the widget's content enqueues the worker, which fetches the collection into the widget state
        val receiver = ComponentName(app, "net.solmera.miswagstore.ui.widgets.BestOffersWidgetReceiver")
        shadowOf(AppWidgetManager.getInstance(app)).run {
            addInstalledProvider(AppWidgetProviderInfo().apply { provider = receiver })
            bindAppWidgetId(1, receiver)
        }
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(receiver)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(1)))

        val glanceId = GlanceAppWidgetManager(app).getGlanceIdBy(1)
        var offers: BrandPagingResponse? = null
        waitFor("the collection in the widget state") {
            val prefs = runBlocking { getAppWidgetState(app, SharedGlanceStateDefinition(FILE_NAME_BEST_OFFERS), glanceId) }
            offers = fromJson(prefs[stringPreferencesKey("result")] ?: "", BrandPagingResponse::class.java)
            !offers?.content.isNullOrEmpty()
        }
        assertTrue(server.log().any { it.contains("GET /content/v1/collections/newarrivalselectronics") })

        // a tap on the first product row runs ActionProduct with its target and id
        val product = offers!!.content!![0]
        runBlocking {
            ActionProduct().onAction(app, glanceId, actionParametersOf(
                ActionProduct.actionTypeKey to ActionType.PRODUCT.target, ActionProduct.actionIdKey to product.id!!))
        }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals(product.action?.target, started.getStringExtra("actionType"))
        assertEquals(product.action?.actionId, started.getStringExtra("actionId"))

        // Refresh fetches again at once, so the count the widget shows goes up
        fun count() = runBlocking { getAppWidgetState(app, SharedGlanceStateDefinition(FILE_NAME_BEST_OFFERS), glanceId) }[stringPreferencesKey("count")]
        val before = count()
        runBlocking { ActionRefresh().onAction(app, glanceId, actionParametersOf()) }
        waitFor("a fetch on Refresh") { count() != before }

        // "Go To Offers" opens the electronics offers: the discounted ones, not every electronics item
        runBlocking { GoToInAppActionCallback().onAction(app, glanceId, actionParametersOf(ActionParameters.Key<String>("path") to "electronics")) }
        val offersIntent = shadowOf(app).nextStartedActivity
        val screen = launch().also { deliver(offersIntent) }.apply { waitForText("Zento Lite 5") }
        assertFalse("Nova X1 Pro Smartphone" in screen.texts())
        WorkManager.getInstance(app).cancelAllWork()
    }
}
