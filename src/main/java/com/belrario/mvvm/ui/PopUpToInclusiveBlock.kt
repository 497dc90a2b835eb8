package com.belrario.mvvm.ui

import androidx.navigation.PopUpToBuilder

/**
 * Block to set pop up to inclusive.
 */
internal object PopUpToInclusiveBlock : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        // Inclusive also pops the popUpTo target itself, not only entries above it.
        popUpTo.inclusive = true
    }
}
