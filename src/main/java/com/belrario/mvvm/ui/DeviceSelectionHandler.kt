/*
 * Toggles a device, given by name, in the model's selected list. A selected one is removed, and an
 * unselected one is added from the scanned devices, unless a probe by that name is already
 * connected.
 */
package com.belrario.mvvm.ui

import androidx.compose.runtime.MutableState
import com.belrario.mvvm.viewmodel.WPHViewModel

internal class DeviceSelectionHandler(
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
            model.getSelectedDevices().removeIf(DeviceNameMatcher(device))
        } else {
            // A name already among the probe names is not added; the shared flag and status text
            // report it instead.
            val isDeviceConnected = model.getProbeNames().any { it.equals(device, ignoreCase = true) }
            if (isDeviceConnected) {
                setDeviceFlag(connectFlag, true)
                setSsidText(statusText, "device already connected")
                return
            }
            // A name with no scanned match adds nothing, but the limit check below still runs.
            val deviceToSelect = model.getScannedDevices().firstOrNull { it.name.equals(device, ignoreCase = true) }
            if (deviceToSelect != null) {
                model.getSelectedDevices().add(deviceToSelect)
            }
            // Check if need to remove any device.
            val totalSelected = model.getProbeNames().size + model.getSelectedDevices().size
            // Probes plus selections may not exceed 4, so entries at the front of the selected
            // list are dropped: 2 probes plus 3 selected gives 5, and one is removed.
            if (totalSelected > 4) {
                val toRemove = totalSelected - 4
                model.getSelectedDevices().removeRange(0, toRemove)
            }
        }

    }
}
