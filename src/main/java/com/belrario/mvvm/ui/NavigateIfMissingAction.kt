/*
 * Navigates to a fixed route unless that route is already the current destination or one of its
 * parent graphs. The navigation uses NavigateRouteConfig, so it pops back to the start destination
 * and launches single-top.
 */
package com.belrario.mvvm.ui

import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy

class NavigateIfMissingAction(
    private val destination: NavDestination?,
    private val navController: NavController,
    private val targetRoute: String,
) : () -> Unit {
    override fun invoke() {
        // With no current destination there is nothing to compare against, so the action returns
        // without navigating.
        val currentDestination = destination ?: return
        // Navigate only when the target route is not already part of the current hierarchy.
        val inHierarchy = currentDestination.hierarchy.any { it.route == targetRoute }
        if (!inHierarchy) {
            navController.navigate(targetRoute) {
                NavigateRouteConfig(navController)(this)
            }
        }
    }
}
