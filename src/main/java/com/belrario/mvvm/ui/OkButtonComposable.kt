/*
 * Shows the platform's standard OK string as the reset dialog's confirm button content.
 */
package com.belrario.mvvm.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object OkButtonComposable {

    @Composable
    fun render() {
        Text(text = stringResource(android.R.string.ok))
    }
}
