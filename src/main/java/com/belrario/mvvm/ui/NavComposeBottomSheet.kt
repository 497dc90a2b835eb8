/*
 * Renders the Bluetooth scan screen for a back stack entry, forwarding the held NavHostController
 * and the route's type argument.
 */
package com.belrario.mvvm.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class NavComposeBottomSheet(private val navController: NavHostController) {

    @Composable
    fun renderComposable(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val args = backStackEntry.arguments
        // Falls back to an empty string when arguments or the type key are absent.
        val type = args?.getString("type") ?: ""
        BluetoothScanScreen(navController = navController, type = type,)
    }
}
