/*
 * Shows the reset_wifi_connection string as the text of the settings screen's reset button.
 */
package com.belrario.mvvm.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.smartshade_pro.R

object ResetWifiButtonComposable {

    @Composable
    fun render() {
        Text(text = stringResource(R.string.reset_wifi_connection))
    }
}
