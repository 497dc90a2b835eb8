/*
 * Renders ProductSelectedScreen for a back-stack entry, passing its type argument as the selected
 * device string.
 */
package com.belrario.mvvm.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class TypeDestination(
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.renderTypeDestination(
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing type argument becomes an empty string, so the screen never receives null.
        val commonDevice = backStackEntry.arguments?.getString("type") ?: ""
        ProductSelectedScreen(navController, commonDevice)
    }
}
