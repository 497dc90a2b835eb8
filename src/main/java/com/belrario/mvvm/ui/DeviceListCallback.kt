/*
 * Turns a reported device list into a model update for the one device name this callback holds.
 */
package com.belrario.mvvm.ui

import com.belrario.mvvm.viewmodel.WPHViewModel

/**
 * Callback for the list of devices.
 */
internal class DeviceListCallback(
    private val model: WPHViewModel,
    private val device: String
) : (List<String>) -> Unit {
    override fun invoke(it: List<String>) {
        onDevicesListed(it)
    }
    private fun onDevicesListed(list: List<String>) {
        when {
            // An empty list changes nothing in the model.
            list.isEmpty() -> return
            // A list as long as the scanned devices, say 3 and 3, takes addAll; 2 against 3 takes
            // addSelected.
            list.size == model.getScannedDevices().size -> model.addAll(device)
            else -> model.addSelected(device)
        }
    }
}
