/*
 * Shows the text that getPasswordText derives from the held string state, evaluated again on each
 * recomposition.
 */
package com.belrario.mvvm.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Text content showing the setup error message.
 */
internal class StatusMessageTextContent(
    private val ssidText: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text = getPasswordText(ssidText))
    }
}
