package com.belrario.mvvm.ui

import androidx.compose.runtime.MutableState

/**
 * Action to reset the dialog flag.
 */
internal class ResetFlagOnDismiss(private val flag: MutableState<Boolean>) : () -> Unit {
    /**
     * Writing false to the MutableState recomposes whatever reads the dialog flag.
     */
    override fun invoke() {
        setDialogFlag(flag, false)
    }
}
