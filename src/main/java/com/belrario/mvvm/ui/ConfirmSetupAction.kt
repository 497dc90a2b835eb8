package com.belrario.mvvm.ui

import androidx.navigation.NavController
import com.belrario.mvvm.viewmodel.WPHViewModel

/**
 * Action to confirm setup on confirm button click.
 */
internal class ConfirmSetupAction(
    private val model: WPHViewModel,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        // The reset runs before navigating up, while this screen is still current.
        model.reset()
        navController.navigateUp()
    }
}
