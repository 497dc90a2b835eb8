/*
 * Holds reusable Compose content lambdas, and each one renders a single localized string as Text.
 * The four with a RowScope receiver match the content slot of Material buttons.
 */
package com.belrario.Device.smartrf

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.smartshade_pro.R

internal object SmartRFRemoteCalibrationComposables {
    val startButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.start))
    }

    val stopButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.stop))
    }

    val itIsClosedContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.it_is_closed))
    }

    val closeItForMeContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.close_it_for_me))
    }

    /**
     * This lambda has no RowScope receiver, so it fits slots outside a button row.
     */
    val awningWarningContent: @Composable () -> Unit = {
        Text(stringResource(R.string.please_make_sure_your_awning_is_fully_closed))
    }
}
