/*
 * Compose slot contents for the screen shown after a product is chosen. They are a bold, centred,
 * uppercased title built from the turn_on_bluetooth string, a close icon, a top-bar spacer, and
 * back and forward arrow icons. The values are plain lambda properties, so callers can hand them
 * directly to slot parameters.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.smartshade_pro.R

object ProductSelectedComposables {

    val titleContent: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.turn_on_bluetooth).uppercase(),
            modifier = Modifier.fillMaxWidth(),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }

    val iconContent: @Composable () -> Unit =
        { Icon(imageVector = Icons.Default.Close, contentDescription = "") }

    /**
     * The width is the app-icon dimension plus barHeight, both Dp values added before layout, so
     * this spacer is exactly barHeight wider than the one on the product-select screen.
     */
    val topBarContent: @Composable RowScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .width(
                    dimensionResource(id = android.R.dimen.app_icon_size).plus(
                        barHeight
                    )
                )
        )
    }

    /**
     * Both arrow lambdas take a RowScope receiver, so they fit a Material button's row content
     * slot as they are.
     */
    val buttonContent: @Composable RowScope.() -> Unit =
        { Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "") }

    val buttonIconContent: @Composable RowScope.() -> Unit =
        { Icon(imageVector = Icons.Default.ArrowForward, contentDescription = "") }
}
