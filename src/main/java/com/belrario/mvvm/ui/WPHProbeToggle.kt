package com.belrario.mvvm.ui

import androidx.compose.runtime.mutableStateOf
import com.belrario.mvvm.viewmodel.WPHViewModel

/**
 * Selects or deselects the scanned probe of this name by DeviceSelectionHandler's rules. A probe
 * the hub already has is not selected: onRefused gets the message to show instead.
 */
fun WPHViewModel.toggleProbe(name: String, onRefused: (String) -> Unit) {
    val refused = mutableStateOf(false)
    val message = mutableStateOf("")
    DeviceSelectionHandler(this, refused, message)(name)
    if (refused.value) {
        onRefused(message.value)
    }
}
