package net.solmera.miswagstore.ui.widgets

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.glance.state.GlanceStateDefinition
import java.io.File

/**
 * Glance state kept in the one Preferences file [fileName] for every widget instance, so the
 * worker and the widget read and write the same keys. The per-widget fileKey is ignored.
 */
class SharedGlanceStateDefinition(private val fileName: String) : GlanceStateDefinition<Preferences> {

    override suspend fun getDataStore(context: Context, fileKey: String): DataStore<Preferences> =
        // DataStore allows only one active instance per file, so instances are shared by name.
        synchronized(stores) {
            stores.getOrPut(fileName) {
                PreferenceDataStoreFactory.create { getLocation(context, fileKey) }
            }
        }

    override fun getLocation(context: Context, fileKey: String): File =
        context.applicationContext.preferencesDataStoreFile(fileName)

    private companion object {
        val stores = HashMap<String, DataStore<Preferences>>()
    }
}
