/*
 * Nests the mode flags and the selected values into the Pair shape that SettingsApplier
 * destructures.
 */
package com.belrario.Device.belnodex.viewmodel

class SettingsCombiner {
    fun combine(
        isGlow: Boolean,
        isBlink: Boolean,
        selectedGlow: Int,
        selectedBlink: Int
    ) = Pair(Pair(isGlow, isBlink), Pair(selectedGlow, selectedBlink))
}
