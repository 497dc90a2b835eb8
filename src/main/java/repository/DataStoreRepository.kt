package repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * One preferences file for the probes' settings; the delegate keeps a single DataStore per
 * process.
 */
private val Context.probeSettings: DataStore<Preferences> by preferencesDataStore(name = "probe_settings")

/**
 * The temperature unit the probe screens show, one flag for the Smart Probe and the probe hub.
 * Celsius until the user picks Fahrenheit.
 */
class DataStoreRepository(
    context: Context
) {

    private companion object {
        private val FAHRENHEIT_KEY = booleanPreferencesKey("is_fahrenheit")
    }

    private val dataStore = context.applicationContext.probeSettings

    fun isFahrenheit(): Flow<Boolean> = dataStore.data.map { it[FAHRENHEIT_KEY] ?: false }

    fun isCelsiusFlow(): Flow<Boolean> = isFahrenheit().map { !it }

    suspend fun setFahrenheit(fahrenheit: Boolean) {
        dataStore.edit { it[FAHRENHEIT_KEY] = fahrenheit }
    }

    suspend fun writeCelsius(celsius: Boolean) {
        setFahrenheit(!celsius)
    }
}
