package com.belrario.mvvm.ui

import com.belrario.mvvm.viewmodel.WPHViewModel

/**
 * Same rescan as RefreshDevicesAction; both call model.rescanDevices.
 */
internal class RefreshPairedDevicesAction(private val model: WPHViewModel) : () -> Unit {
    override fun invoke() {
        model.rescanDevices()
    }
}
