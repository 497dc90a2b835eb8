package belnodex.datastore

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

/**
 * Keeps the light's custom mood: its colour list and its brightness.
 */
class BelnoDexDataStore(
    private val context: Context
) {

    private companion object {
        private val MOOD_COLORS_KEY = stringPreferencesKey("custom_mood_colors")
        private val MOOD_BRIGHTNESS_KEY = intPreferencesKey("custom_mood_brightness")
    }

    /**
     * The stored colours in their order; empty until a list has been saved.
     */
    fun moodListFlow(): Flow<List<Int>> = getDataStore(context).data
        .map { preferences: Preferences ->
            preferences[MOOD_COLORS_KEY]
                ?.split(',')
                ?.filter { it.isNotEmpty() }
                ?.map { it.toInt() }
                ?: emptyList()
        }

    /**
     * Emits nothing until a brightness has been saved.
     */
    fun brightnessFlow(): Flow<Int> = getDataStore(context).data
        .mapNotNull { preferences: Preferences ->
            preferences[MOOD_BRIGHTNESS_KEY]
        }

    /**
     * Colours are kept as their ARGB ints joined by commas, so the order survives.
     */
    suspend fun saveColorList(colors: List<Int>, brightness: Int) {
        getDataStore(context).edit { settings: MutablePreferences ->
            settings[MOOD_COLORS_KEY] = colors.joinToString(",")
            settings[MOOD_BRIGHTNESS_KEY] = brightness
        }
    }
}
