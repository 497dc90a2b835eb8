/*
 * Shows the reset_wifi_connection string as the title of the Wi-Fi reset confirmation dialog.
 */
package com.belrario.mvvm.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.smartshade_pro.R

object ResetWifiLabelComposable {

    @Composable
    fun render() {
        Text(text = stringResource(R.string.reset_wifi_connection))
    }
}
