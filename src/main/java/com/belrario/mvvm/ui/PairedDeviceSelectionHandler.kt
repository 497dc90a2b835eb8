/*
 * Toggles a device, given by name, in the model's selected list. A selected one is removed, and an
 * unselected one is added from the scanned devices unless a probe by that name is already
 * connected. Probes and selections together are capped at 4.
 */
package com.belrario.mvvm.ui

import androidx.compose.runtime.MutableState
import com.belrario.mvvm.viewmodel.WPHViewModel

/**
 * Handler for device selection.
 */
internal class PairedDeviceSelectionHandler(
    private val model: WPHViewModel,
    private val connectFlag: MutableState<Boolean>,
    private val statusText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(device: String) {
        onDeviceFound(device)
    }
    private fun onDeviceFound(device: String) {
        val isDeviceSelected = model.getSelectedDevices().find { it.name.equals(device, ignoreCase = true) } != null
        if (isDeviceSelected) {
            model.getSelectedDevices().removeIf(PairedDeviceNameMatcher(device))
        } else {
            // A name already among the probe names is not added; the probe flag and status text
            // report it instead.
            val isDeviceConnected = model.getProbeNames().any { it.equals(device, ignoreCase = true) }
            if (isDeviceConnected) {
                setProbeFlag(connectFlag, true)
                setProbeStatusText(statusText, "device already connected")
                return
            }
            // A name with no scanned match adds nothing, but the limit check below still runs.
            val deviceToSelect = model.getScannedDevices().firstOrNull { it.name.equals(device, ignoreCase = true) }
            if (deviceToSelect != null) {
                model.getSelectedDevices().add(deviceToSelect)
            }
            // Check if need to remove any device.
            val totalSelected = model.getProbeNames().size + model.getSelectedDevices().size
            // Once the count is above 4, the surplus is cut from the front of the selected list: 3
            // probes plus 2 selected gives 5, so the first selection is removed.
            if (totalSelected > 4) {
                val toRemove = totalSelected - 4
                model.getSelectedDevices().removeRange(0, toRemove)
            }
        }

    }
}
