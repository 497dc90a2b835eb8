/*
 * Draws a button with the done content that clears the given flag when clicked.
 */
package com.belrario.mvvm.ui

import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Button content for dismissing the setup error flag.
 */
internal class DismissFlagButtonContent(
    private val flag: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // remember, keyed on the flag, keeps one handler across recompositions until a different
        // state object is passed.
        Button(
            onClick = remember(flag) { ResetFlagHandler(flag) },
            content = WPHSetupScreenComposables.doneButtonComposable
        )
    }
}
