/*
 * Takes the nested pairs built by SettingsCombiner and, through the model, applies one setting
 * chosen by the two mode flags.
 */
package com.belrario.Device.belnodex.viewmodel

// 根据模式标志把对应设置下发到设备；两者都为 true 时不做处理
class SettingsApplier(private val model: BelnoDexViewModel) {
    fun invoke(settings: Pair<Pair<Boolean, Boolean>, Pair<Int, Int>>) {
        val (isGlow, isBlink) = settings.first
        // Both selected values are unpacked, but each call uses at most one of them.
        val (selectedGlow, selectedBlink) = settings.second
        when {
            // Glow mode sends the glow selection; for example, ((true, false), (3, 5)) calls
            // applyGlowDelay(3).
            isGlow == true && isBlink == false -> {
                model.applyGlowDelay(selectedGlow)
            }
            isGlow == false && isBlink == true -> {
                model.applyBlinkDelay(selectedBlink)
            }
            // With no mode flag set, solid mode is applied and both selected values are ignored.
            isGlow == false && isBlink == false -> {
                model.applySolidMode()
            }
        }
    }
}
