package net.solmera.miswagstore.ui.widgets

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.appwidget.updateAll
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.brands.BrandPagingResponse
import net.solmera.miswagstore.model.repository.BrandMerchantRepository
import net.solmera.miswagstore.utilities.stateToString
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class BestOffersWorkerTask(
    private val context: Context,
    workParams: WorkerParameters,
) : CoroutineWorker(context, workParams), KoinComponent {

    private val api: BrandMerchantRepository by inject()

    override suspend fun doWork(): Result {
        // The fetch runs before the try block, so only a failure while writing state or redrawing
        // turns into a retry.
        val results =  api.getSingleCollection(alias = "newarrivalselectronics")
        //update widget
        return try {
            updateWidget(results,context)
            Result.success()
        } catch (e: Exception) {
            Result.retry()
        }
    }

    private suspend fun updateWidget(
        response: Results<BrandPagingResponse>,
        context: Context,
    ) {
        // Stays empty when the response is not a success; the "state" key still records which case
        // it was.
        var resultJson =""
        if(response is Results.Success){

            val data = response.data

            // Without the page info: its blocks hold interface-typed contents, which the plain Gson
            // OffersContent reads this back with cannot instantiate. The widget shows the products.
            resultJson = Gson().toJson(BrandPagingResponse(null, data.content, data.pagination, data.meta))
        }

        val manager = GlanceAppWidgetManager(context)

        //get all glance ids
        val ids = manager.getGlanceIds(BestOfferWidget::class.java)

        // No instance is left, so the shared refresh chain is no longer needed.
        if (ids.isEmpty()) {
            WorkManager.getInstance(context).cancelUniqueWork(uniqueWorkName)
        }

        //for each id update its state
        ids.forEach {
            // Must match the widget's stateDefinition file name, or the widget never sees these
            // values.
            val stateDefinition = SharedGlanceStateDefinition(fileName = FILE_NAME_BEST_OFFERS)

            // The counter is stored as a string; a missing or unparsable value counts as 0, so "4"
            // becomes "5".
            updateAppWidgetState(context,stateDefinition,it){prefs ->

                val mutablePreferences = prefs.toMutablePreferences()

                //fetch the current count
                val count = prefs.get(stringPreferencesKey("count"))?.toIntOrNull()?:0
                //update the count
                mutablePreferences[stringPreferencesKey("count")] = (count + 1).toString()
                mutablePreferences[stringPreferencesKey("state")] = response.stateToString()

                mutablePreferences[stringPreferencesKey("result")] = resultJson

                //return the updated preferences
                mutablePreferences

            }
        }

        //update the widget
        BestOfferWidget().updateAll(context)
    }

    companion object {

        private val uniqueWorkName = "BestOffersWorkerTask"
        private const val FORCE_KEY = "force"

        /**
         * Enqueues a periodic worker that refreshes the best offers widget
         * every 15 minutes (minimum repeat interval).
         */
        fun enqueue(context: Context, glanceId: GlanceId?,force: Boolean = false) {
            val manager = WorkManager.getInstance(context)

            // WorkManager does not allow a periodic interval below 15 minutes. The chain is shared
            // by all instances, so it carries the shared name as its tag rather than one instance's id.
            val requestBuilder = PeriodicWorkRequestBuilder<BestOffersWorkerTask>(15, TimeUnit.MINUTES)
                .addTag(uniqueWorkName)
                .setInputData(Data.Builder().putBoolean(FORCE_KEY, force).build())
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )

            // CANCEL_AND_REENQUEUE replaces the chain with a new one whose first run is due at once
            // (a forced refresh fetches now); KEEP leaves an already scheduled chain as it is.
            val policy = if(force){
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE
            }else{
                ExistingPeriodicWorkPolicy.KEEP
            }

            // All instances share one unique name, so at most one periodic chain exists.
            manager.enqueueUniquePeriodicWork(
                uniqueWorkName,
                policy,
                requestBuilder.build()
            )
        }

        /**
         * Cancels pending work for this specific glance id.
         */
        fun cancel(context: Context, glanceId: GlanceId) {
            WorkManager.getInstance(context).cancelAllWorkByTag(glanceId.toString())
        }

    }

}
