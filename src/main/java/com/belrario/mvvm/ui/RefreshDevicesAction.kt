/*
 * Action that asks the model to rescan for devices when invoked.
 */
package com.belrario.mvvm.ui

import com.belrario.mvvm.viewmodel.WPHViewModel

/**
 * Action to rescan devices.
 */
internal class RefreshDevicesAction(private val model: WPHViewModel) : () -> Unit {
    override fun invoke() {
        model.rescan()
    }
}
