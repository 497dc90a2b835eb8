/*
 * Draws a button with the OK content that navigates up from the current destination when clicked,
 * leaving the setup screen.
 */
package com.belrario.mvvm.ui

import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class DismissSetupButtonContent(
    private val navController: NavController
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Button(
            onClick = DismissSetupAction(navController),
            content = WPHSetupScreenComposables.okButtonComposable
        )
    }
}
