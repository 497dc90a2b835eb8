/*
 * Replaces the view model's selected-device list with those incoming devices whose type appears
 * among the model's product keys.
 */
package com.belrario.mvvm.ui

import com.belrario.mvvm.viewmodel.NavMainViewModel
import device.model.CloudDevice

class DeviceListFilterCollector(
    private val model: NavMainViewModel,
) {
    suspend operator fun invoke(value: List<CloudDevice>) {
        // Clearing first means an empty input, or one with no matching types, leaves the selection
        // empty.
        model.getSelectedDevice().clear()
        model.getSelectedDevice().addAll(
            value.filter { item -> item.type in model.getProductKeys() },
        )
    }
}
