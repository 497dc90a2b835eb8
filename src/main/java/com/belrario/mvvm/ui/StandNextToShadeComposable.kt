/*
 * Shows the instruction to stand next to the shade as the body text of the Wi-Fi reset
 * confirmation dialog.
 */
package com.belrario.mvvm.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.smartshade_pro.R

object StandNextToShadeComposable {

    @Composable
    fun render() {
        Text(text = stringResource(R.string.please_stand_next_to_your_shade_to_reset_your_wifi_connecdtion))
    }
}
