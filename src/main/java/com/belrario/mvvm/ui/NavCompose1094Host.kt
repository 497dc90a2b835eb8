/*
 * Renders the selected smart probe screen for a back stack entry, passing it the held
 * NavHostController and the route's type argument.
 */
package com.belrario.mvvm.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.ui.compose.SmartProbeSelectedScreen

class NavCompose1094Host(private val navController: NavHostController) {

    @Composable
    fun renderComposable(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val args = backStackEntry.arguments
        // A missing bundle or missing type key both become an empty string.
        val type = args?.getString("type") ?: ""
        SmartProbeSelectedScreen(navController = navController, type = type)
    }
}
