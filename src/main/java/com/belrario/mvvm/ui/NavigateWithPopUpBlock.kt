package com.belrario.mvvm.ui

import androidx.navigation.NavOptionsBuilder

/**
 * Block for navigation with pop up configuration.
 */
internal object NavigateWithPopUpBlock : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        // Pops back to the bottom navigation route and removes that entry too.
        navigate.popUpTo(NavRoute.BottomNavRoute.route, PopUpToInclusiveBlock)
    }
}
