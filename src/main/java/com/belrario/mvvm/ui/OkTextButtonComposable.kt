/*
 * Shows the platform's standard OK string as the fallback dialog's dismiss button content.
 */
package com.belrario.mvvm.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object OkTextButtonComposable {

    @Composable
    fun render() {
        Text(text = stringResource(android.R.string.ok))
    }
}
