/*
 * Wraps a composable lambda so it can be called as a destination body inside an animated content
 * scope.
 */
package com.belrario.mvvm.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

private class NavBottomComposableContent(
    private val content: @Composable () -> Unit,
) {

    @Composable
    fun AnimatedContentScope.composeContent(
        entry: NavBackStackEntry,
    ) {
        content()
    }
}
