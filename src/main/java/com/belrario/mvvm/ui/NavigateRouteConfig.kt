/*
 * Navigation options that pop the back stack to the graph's start destination, avoid duplicate top
 * entries and restore saved state.
 */
package com.belrario.mvvm.ui

import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptionsBuilder

class NavigateRouteConfig(
    private val navController: NavController,
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        // NavPopUpToConfig sets inclusive, so the start destination itself is popped as well.
        builder.popUpTo(navController.graph.findStartDestination().id, NavPopUpToConfig)
        builder.launchSingleTop = true
        builder.restoreState = true
    }
}
