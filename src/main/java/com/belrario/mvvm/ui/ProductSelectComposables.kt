/*
 * Reusable Compose slot contents for the product-selection screen: a bold, centred, uppercased
 * title that fills the width, a top-bar spacer and a close icon. Each one is stored as a lambda
 * value, so callers can pass the same instance straight into a slot parameter instead of wrapping
 * it in a new lambda.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.smartshade_pro.R

object ProductSelectComposables {

    val titleContent: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.select_your_product).uppercase(),
            modifier = Modifier.fillMaxWidth(),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }

    /**
     * Takes up the platform app-icon width in the bar's row without drawing anything.
     */
    val topBarContent: @Composable RowScope.() -> Unit =
        { Spacer(modifier = Modifier.width(dimensionResource(id = android.R.dimen.app_icon_size))) }

    val iconContent: @Composable () -> Unit =
        { Icon(imageVector = Icons.Default.Close, contentDescription = "") }
}
