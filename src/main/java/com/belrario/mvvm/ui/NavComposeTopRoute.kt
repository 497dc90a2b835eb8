/*
 * Renders the product selection screen with the held NavHostController, ignoring both the
 * animation scope and the back stack entry.
 */
package com.belrario.mvvm.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class NavComposeTopRoute(private val navController: NavHostController) {

    @Composable
    fun renderComposable(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ProductSelectScreen(navController) 
    }
}
