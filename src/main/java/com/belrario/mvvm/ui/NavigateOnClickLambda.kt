/*
 * Click handler that navigates to the bottom-navigation route and clears older entries with
 * NavigateLambda.
 */
package com.belrario.mvvm.ui

import androidx.navigation.NavHostController

class NavigateOnClickLambda(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate(NavRoute.BottomNavRoute.route, NavigateLambda)
    }
}
