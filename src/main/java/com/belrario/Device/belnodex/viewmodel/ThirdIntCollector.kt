/*
 * Copies a non-null int into glowDelayFlow; null leaves it unchanged.
 */
package com.belrario.Device.belnodex.viewmodel

class ThirdIntCollector(private val model: BelnoDexViewModel) {
    fun invoke(data: Int?) {
        if (data != null) model.glowDelayFlow.value = data
    }
}
