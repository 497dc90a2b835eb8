/*
 * Renders WebViewScreen for a back-stack entry using its url argument.
 */
package com.belrario.mvvm.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController

class UrlDestination(
    private val navController: NavController,
) {
    @Composable
    fun AnimatedContentScope.renderUrlDestination(navBackStackEntry: NavBackStackEntry) {
        // No fallback is applied, so a missing url argument reaches WebViewScreen as null.
        val url = navBackStackEntry.arguments?.getString("url")
        WebViewScreen(navController, url)
    }
}
