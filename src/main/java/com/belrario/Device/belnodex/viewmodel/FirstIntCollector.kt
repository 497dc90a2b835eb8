/*
 * Copies a non-null int into brightnessFlow; null leaves the current value unchanged.
 */
package com.belrario.Device.belnodex.viewmodel

class FirstIntCollector(private val model: BelnoDexViewModel) {
    fun invoke(data: Int?) {
        if (data != null) model.brightnessFlow.value = data
    }
}
