package com.belrario.mvvm.ui

import androidx.navigation.NavOptionsBuilder

/**
 * Block for navigation popping up to the bottom navigation route.
 */
internal object NavigateClearingBackStack : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        // Pops the bottom navigation route and every entry above it before navigating.
        navigate.popUpTo(NavRoute.BottomNavRoute.route, ClearBackStackPopUpBlock)
    }
}
