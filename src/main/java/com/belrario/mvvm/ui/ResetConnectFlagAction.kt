package com.belrario.mvvm.ui

import androidx.compose.runtime.MutableState

/**
 * Action to reset probe connect flag.
 */
internal class ResetConnectFlagAction(private val flag: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Undoes setProbeFlag(flag, true) from PairedDeviceSelectionHandler when it is given the
        // same state.
        setProbeFlag(flag, false)
    }
}
