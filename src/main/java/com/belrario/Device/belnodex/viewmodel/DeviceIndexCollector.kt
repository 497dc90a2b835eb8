/*
 * Passes each received index straight to the model's applyBrightness, with no range check here.
 */
package com.belrario.Device.belnodex.viewmodel

class DeviceIndexCollector(private val model: BelnoDexViewModel) {
    fun invoke(index: Int) {
        model.applyBrightness(index)
    }
}
