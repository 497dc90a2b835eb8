/*
 * Shows the bluetooth_not_found string as plain text, as the body of the fallback dialog.
 */
package com.belrario.mvvm.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.smartshade_pro.R

object BluetoothNotFoundComposable {

    @Composable
    fun render() {
        Text(text = stringResource(R.string.bluetooth_not_found))
    }
}
