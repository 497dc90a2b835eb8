/*
 * Click handler that sets the given device flag back to false.
 */
package com.belrario.mvvm.ui

import androidx.compose.runtime.MutableState

internal class ResetFlagHandler(private val flag: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setDeviceFlag(flag, false)
    }
}
