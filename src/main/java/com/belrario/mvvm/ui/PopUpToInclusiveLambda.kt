/*
 * Pop-up-to settings that also remove the target destination itself from the back stack.
 */
package com.belrario.mvvm.ui

import androidx.navigation.PopUpToBuilder

object PopUpToInclusiveLambda : Function1<PopUpToBuilder, Unit> {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.apply { inclusive = true }
    }
}
