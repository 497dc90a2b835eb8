/*
 * Keeps glow delay, blink delay, their on/off switches and a brightness level in a Preferences
 * DataStore obtained through getDataStore(context). Each setting has one typed key in the
 * companion object. Readers observe one Flow per key, and writers call a suspend save method that
 * edits that key. Turning glow or blink on also switches the other off.
 */
package belnodex.datastore

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class BelnoDexPreferencesRepository(
    private val context: Context
) {

    /**
     * The keys are private but returned by getters, so other code can look up the same entries in
     * a Preferences snapshot without defining its own names.
     */
    companion object {

        private val GLOW_DELAY_KEY = intPreferencesKey("glow_delay")
        private val BLINK_DELAY_KEY = intPreferencesKey("blink_delay")
        private val GLOW_ON_OFF_KEY = booleanPreferencesKey("glow_on_off")
        private val BLINK_ON_OFF_KEY = booleanPreferencesKey("blink_on_off")
        private val BRIGHTNESS_KEY = intPreferencesKey("brightness")

        fun getGlowDelayKey(): Preferences.Key<Int> {
            return GLOW_DELAY_KEY
        }

        fun getBlinkDelayKey(): Preferences.Key<Int> {
            return BLINK_DELAY_KEY
        }

        fun getGlowOnOffKey(): Preferences.Key<Boolean> {
            return GLOW_ON_OFF_KEY
        }

        fun getBlinkOnOffKey(): Preferences.Key<Boolean> {
            return BLINK_ON_OFF_KEY
        }

        fun getBrightnessKey(): Preferences.Key<Int> {
            return BRIGHTNESS_KEY
        }
    }

    /**
     * Each flow gives null until its key has been written, so collectors must supply their own
     * default. The DataStore data stream emits on every change, so a flow also emits when an
     * unrelated key changes.
     */
    val glowDelayFlow: Flow<Int?> = getDataStore(context).data
        .map { preferences: Preferences ->
            preferences[GLOW_DELAY_KEY]
        }

    val blinkDelayFlow: Flow<Int?> = getDataStore(context).data
        .map { preferences: Preferences ->
            preferences[BLINK_DELAY_KEY]
        }

    val glowOnOffFlow: Flow<Boolean?> = getDataStore(context).data
        .map { preferences: Preferences ->
            preferences[GLOW_ON_OFF_KEY]
        }

    val blinkOnOffFlow: Flow<Boolean?> = getDataStore(context).data
        .map { preferences: Preferences ->
            preferences[BLINK_ON_OFF_KEY]
        }

    val brightnessFlow: Flow<Int?> = getDataStore(context).data
        .map { preferences: Preferences ->
            preferences[BRIGHTNESS_KEY]
        }

    /**
     * Stores the value under the blink delay key as given, with no range check.
     */
    suspend fun saveBlinkDelay(glowDelay: Int) {
        getDataStore(context).edit { settings: MutablePreferences ->
            settings[BLINK_DELAY_KEY] = glowDelay
        }
    }

    suspend fun saveBlinkOnOff(enable: Boolean) {
        getDataStore(context).edit { settings: MutablePreferences ->
            settings[BLINK_ON_OFF_KEY] = enable
        }
        // Blink and glow are mutually exclusive: enabling blink turns glow off.
        if (enable) {
            // This is a second edit, committed separately from the first, so a collector may
            // briefly see both flags true between the two writes.
            getDataStore(context).edit { settings: MutablePreferences ->
                settings[GLOW_ON_OFF_KEY] = false
            }
        }
    }

    /**
     * Any Int is stored unchanged; nothing here clamps brightness to a range.
     */
    suspend fun saveBrightness(brightness: Int) {
        getDataStore(context).edit { settings: MutablePreferences ->
            settings[BRIGHTNESS_KEY] = brightness
        }
    }

    suspend fun saveGlowDelay(glowDelay: Int) {
        getDataStore(context).edit { settings: MutablePreferences ->
            settings[GLOW_DELAY_KEY] = glowDelay
        }
    }

    suspend fun saveGlowOnOff(enable: Boolean) {
        getDataStore(context).edit { settings: MutablePreferences ->
            settings[GLOW_ON_OFF_KEY] = enable
        }
        // Blink and glow are mutually exclusive: enabling glow turns blink off.
        if (enable) {
            // This runs as its own edit after the glow flag is saved, so blink is cleared only
            // once that first write has finished.
            getDataStore(context).edit { settings: MutablePreferences ->
                settings[BLINK_ON_OFF_KEY] = false
            }
        }
    }
}
