/*
 * Provides the fixed composable slot contents for a Wi-Fi setup flow: a full-width centered
 * connecting title, a close icon, a spacer for a top app bar row, an OK label and a plain error
 * message. As in the device settings set, each lambda is built once inside its own nested object,
 * and the outer getter returns that same instance each time. Two of these lambdas take a RowScope
 * receiver, so they fit Row-based slots such as app bar or button content.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.smartshade_pro.R
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.Close
import androidx.compose.ui.text.style.TextAlign

internal object GenericWiFiSetupComposables {
    val connectingTitleLambda: @Composable () -> Unit
        get() = GenericWiFiConnectingTitle.instance

    val wifiIconLambda: @Composable () -> Unit
        get() = GenericWiFiIcon.instance

    val topAppBarLambda: @Composable (RowScope.() -> Unit)
        get() = GenericWiFiTopAppBar.instance

    val okButtonLambda: @Composable (RowScope.() -> Unit)
        get() = GenericWiFiOkButtonLabel.instance

    val errorTextLambda: @Composable () -> Unit
        get() = GenericWiFiErrorText.instance

    object GenericWiFiConnectingTitle {
        /**
         * fillMaxWidth gives the Text the parent's full width, so TextAlign.Center centers it
         * across the parent rather than within a box only as wide as the text.
         */
        val instance: @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.connecting_wifi),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
        }
    }

    object GenericWiFiIcon {
        val instance: @Composable () -> Unit = {
            Icon(imageVector = Icons.Default.Close, contentDescription = "")
        }
    }

    object GenericWiFiTopAppBar {
        val instance: @Composable (RowScope.() -> Unit) = {
            // Spacer sized to the app icon plus the bar height.
            Spacer(
                modifier = Modifier.width(
                    dimensionResource(android.R.dimen.app_icon_size) + barHeight,
                ),
            )
        }
    }

    object GenericWiFiOkButtonLabel {
        /**
         * The label comes from the framework's android.R string table, not the app's own R.
         */
        val instance: @Composable (RowScope.() -> Unit) = {
            Text(
                text = stringResource(android.R.string.ok),
            )
        }
    }

    object GenericWiFiErrorText {
        val instance: @Composable () -> Unit = {
            Text(text = "Error in connecting")
        }
    }
}
