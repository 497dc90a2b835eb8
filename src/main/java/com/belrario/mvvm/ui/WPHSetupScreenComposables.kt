/*
 * Holds stateless composable lambdas for a setup flow: button labels, an icon and message texts,
 * each resolving its string resource when composed. Lambdas with a RowScope receiver fit slots
 * that expect row content, such as a Material button body. The others take no receiver and fit
 * plain content or icon slots. Since nothing holds state, they can be reused anywhere.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.smartshade_pro.R
import androidx.compose.material.icons.filled.Close

object WPHSetupScreenComposables {

    /**
     * Uses the platform's built-in OK string rather than an app resource. The credentials, wifi,
     * plain and confirm buttons below render the same label.
     */
    val doneButtonComposable : @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = android.R.string.ok),
        )
    }

    /**
     * Draws the default Material Close icon and has no receiver, so it fits icon slots rather than
     * row content.
     */
    val wphIconComposable : @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "",
        )
    }

    val rescanButtonComposable : @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.rescan),
        )
    }

    val wrongWifiMessageComposable : @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.wrong_wifi_credential)
        )
    }

    val credentialsOkButtonComposable : @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = android.R.string.ok),
        )
    }

    val wifiOkButtonComposable : @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = android.R.string.ok),
        )
    }

    val okButtonComposable : @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = android.R.string.ok),
        )
    }

    val addAllButtonComposable : @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.add_all),
        )
    }

    val addButtonComposable : @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.add),
        )
    }

    val confirmButtonComposable : @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = android.R.string.ok),
        )
    }

    /**
     * Text is looked up at composition time, so it follows the current locale.
     */
    val nearbyProbeMessageComposable : @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.cannot_find_any_smart_probe_nearby_please_charge_your_smart_probe_and_remove_from_the_dock),
        )
    }
}
