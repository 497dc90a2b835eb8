package com.belrario.mvvm.ui

import androidx.compose.runtime.MutableState

/**
 * Action to reset device flag.
 */
internal class ResetFlagAction(private val flag: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Sets the device flag to false; calling it again changes nothing.
        setDeviceFlag(flag, false)
    }
}
