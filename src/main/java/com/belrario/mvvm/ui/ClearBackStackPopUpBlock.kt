package com.belrario.mvvm.ui

import androidx.navigation.PopUpToBuilder

/**
 * Block to set pop up to inclusive.
 */
internal object ClearBackStackPopUpBlock : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        // Same as PopUpToInclusiveBlock: the popUpTo target is popped as well.
        popUpTo.inclusive = true
    }
}
