/*
 * Renders the bottom navigation screen with the held NavHostController; neither the animation
 * scope nor the back stack entry's arguments are read.
 */
package com.belrario.mvvm.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class NavComposeMainRoute(private val navController: NavHostController) {

    @Composable
    fun renderComposable(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        BottomNavScreen(navController)
    }
}
