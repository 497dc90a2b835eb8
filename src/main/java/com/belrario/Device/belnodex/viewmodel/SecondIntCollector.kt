/*
 * Copies a non-null int into blinkDelayFlow; null keeps the previous delay.
 */
package com.belrario.Device.belnodex.viewmodel

class SecondIntCollector(private val model: BelnoDexViewModel) {
    fun invoke(data: Int?) {
        if (data != null) model.blinkDelayFlow.value = data
    }
}
