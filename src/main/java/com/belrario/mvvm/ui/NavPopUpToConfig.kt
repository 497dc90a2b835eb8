/*
 * Pop-up-to options that also remove the target destination itself.
 */
package com.belrario.mvvm.ui

import androidx.navigation.PopUpToBuilder

object NavPopUpToConfig : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
