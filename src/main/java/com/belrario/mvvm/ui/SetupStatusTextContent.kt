package com.belrario.mvvm.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.belrario.mvvm.viewmodel.WPHViewModel

/**
 * Status message text content composable.
 */
internal class SetupStatusTextContent(private val model: WPHViewModel) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reads model.getStatusMessage() on each recomposition and shows its value at that moment.
        Text(text = model.getStatusMessage())
    }
}
