/*
 * Draws the confirm button. A click resets the model and then navigates up, so the reset happens
 * before the screen is left.
 */
package com.belrario.mvvm.ui

import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import com.belrario.mvvm.viewmodel.WPHViewModel
import androidx.navigation.NavController

/**
 * Button content for confirming setup of the device.
 */
internal class SetupConfirmButtonContent(
    private val model: WPHViewModel,
    private val navController: NavController
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A new action is built on each recomposition; it holds only the model and the controller.
        Button(
            onClick = ConfirmSetupAction(model, navController),
            content = WPHSetupScreenComposables.confirmButtonComposable
        )
    }
}
