/*
 * Holds fixed composable content blocks (labels, an icon and messages) that screen code can pass
 * into slots, each reading its text from string resources when composed.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.smartshade_pro.R
import java.util.Locale

/**
 * Each lambda is built once as a property of this object, so every use shares one instance.
 */
internal object ComposableSingletonsSmartRFInfoScreenKt {
    // Upper-cased "back" label for the top bar
    val lambda1: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.back).uppercase(Locale.ROOT),
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Icons.Default resolves to the filled icon set, matching the imported filled ArrowBack.
     */
    val lambda2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = ""
        )
    }

    /**
     * The RowScope receiver lets this text fill a Row-based slot, such as a button's content.
     */
    val lambda3: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.reset_wifi_connection)
        )
    }

    /**
     * Reads the platform's own "OK" string from android.R, not an app resource.
     */
    val lambda4: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(android.R.string.ok)
        )
    }

    /**
     * Has no RowScope receiver, so it fits slots that take a plain composable.
     */
    val lambda5: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.bluetooth_not_found)
        )
    }

    /**
     * Same content as lambda4 but a separate value, so changing one leaves the other's users
     * unaffected.
     */
    val lambda6: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(android.R.string.ok)
        )
    }

    /**
     * States what a Wi-Fi reset needs: the hub powered and the phone close enough to reach it over
     * Bluetooth.
     */
    val lambda7: @Composable () -> Unit = {
        Text(
            text = stringResource(
                R.string.to_reset_your_wifi_connection_please_ensure_your_hub_is_plugged_to_power_and_you_are_next_to_your_hub_so_the_app_can_connect_to_it_using_bluetooth
            )
        )
    }
}
