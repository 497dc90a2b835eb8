/*
 * Navigation options that pop the back stack up to and including the bottom-navigation route.
 */
package com.belrario.mvvm.ui

import androidx.navigation.NavOptionsBuilder

object NavigateLambda: Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        navOptionsBuilder.apply { popUpTo(NavRoute.BottomNavRoute.route, PopUpToInclusiveLambda) }
    }
}
