package belnodex.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * One preferences file for the light's settings. The delegate keeps a single DataStore per
 * process, as DataStore requires for one file.
 */
private val Context.belnoDexSettings: DataStore<Preferences> by preferencesDataStore(name = "belnodex_settings")

/**
 * The light's settings store, shared by BelnoDexPreferencesRepository and BelnoDexDataStore.
 */
fun getDataStore(context: Context): DataStore<Preferences> = context.applicationContext.belnoDexSettings
