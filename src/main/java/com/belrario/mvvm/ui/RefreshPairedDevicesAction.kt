package com.belrario.mvvm.ui

import com.belrario.mvvm.viewmodel.WPHViewModel

/**
 * Same rescan as RefreshDevicesAction; both call model.rescan.
 */
internal class RefreshPairedDevicesAction(private val model: WPHViewModel) : () -> Unit {
    override fun invoke() {
        model.rescan()
    }
}
