/*
 * Effect cleanup that disconnects the view model's BLE link when its disposable effect leaves the
 * composition.
 */
package com.belrario.mvvm.ui

import androidx.compose.runtime.DisposableEffectResult
import com.belrario.mvvm.viewmodel.WPHViewModel

class WPHSetupCallback(private val model: WPHViewModel) : DisposableEffectResult {
    override fun dispose() {
        model.disconnectBle()
    }
}
