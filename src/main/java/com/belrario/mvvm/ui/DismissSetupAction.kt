package com.belrario.mvvm.ui

import androidx.navigation.NavController

/**
 * Action to navigate back from the setup screen.
 */
internal class DismissSetupAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        // Unlike ConfirmSetupAction, this goes back without resetting the model.
        navController.navigateUp()
    }
}
