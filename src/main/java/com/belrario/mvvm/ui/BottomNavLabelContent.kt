/*
 * Shows a bottom-navigation label by resolving the held string resource id to text during
 * composition.
 */
package com.belrario.mvvm.ui

import androidx.annotation.StringRes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class BottomNavLabelContent(
    @param:StringRes private val labelRes: Int,
) {
    @Composable
    fun drawLabel() {
        Text(text = stringResource(id = labelRes))
    }
}
