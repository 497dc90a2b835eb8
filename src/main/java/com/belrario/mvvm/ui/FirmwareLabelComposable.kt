/*
 * Renders the firmware string tinted with the theme's onSurface color, as the label of the
 * read-only firmware version field.
 */
package com.belrario.mvvm.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.smartshade_pro.R

object FirmwareLabelComposable {

    @Composable
    fun render() {
        Text(
            text = stringResource(R.string.firmware),
            color = MaterialTheme.colors.onSurface
        )
    }
}
