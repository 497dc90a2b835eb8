/*
 * Provides ready-made composable lambdas, Bluetooth, Settings and Refresh icons plus text labels,
 * for a Bluetooth scan screen to pass into composable slots. Each is stored once in a val on the
 * object, so every caller reuses the same lambda instance. Text is read from string resources when
 * the lambda is composed, so it follows the current locale. Lambdas typed with a RowScope receiver
 * fit the row-scoped content slots that Material3 buttons use, and the plain ones fit any other
 * slot. No state is shared between them, and they can be used in any order.
 */
package com.belrario.mvvm.ui

import android.os.Build
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.smartshade_pro.R

object BluetoothScanComposables {

    val scanIconLambda: (@Composable () -> Unit) = @Composable {
        Icon(
            imageVector = Icons.Default.Bluetooth,
            contentDescription = ""
        )
    }

    val acceptButtonLambda: @Composable (RowScope.() -> Unit) = @Composable {
        Text(stringResource(R.string.accept))
    }

    val permissionsMessageLambda: (@Composable () -> Unit) = @Composable {
        Text(stringResource(R.string.please_accept_permissions))
    }

    /**
     * The label comes from the platform's android.R.string.ok, so its translation is provided by
     * the system rather than by the app's resources.
     */
    val okDialogButtonLambda: @Composable (RowScope.() -> Unit) = @Composable {
        Text(stringResource(android.R.string.ok))
    }

    /**
     * The SDK check runs on every composition. On Android 12 (API 31, S) and later, Bluetooth
     * needs the nearby-device permissions, so that text is chosen there. Earlier versions tie
     * Bluetooth scanning to location permission, so they get the location text.
     */
    val permissionRationaleLambda: (@Composable () -> Unit) = @Composable {
        Text(
            stringResource(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    R.string.nearby_device_permissions_needs_to_be_allowed_in_order_to_connect_by_bluetooth
                else
                    R.string.location_permissions_needs_to_be_allowed_in_order_to_connect_by_bluetooth
            )
        )
    }

    val setupWifiButtonLambda: @Composable (RowScope.() -> Unit) = @Composable {
        Text(text = stringResource(id = R.string.setup_wifi))
    }

    val buttonIconLambda: @Composable (RowScope.() -> Unit) = @Composable {
        Icon(imageVector = Icons.Default.Settings, contentDescription = "")
    }

    /**
     * This has the same RowScope shape as buttonIconLambda and differs only in showing the Refresh
     * icon instead of Settings.
     */
    val buttonAltIconLambda: @Composable (RowScope.() -> Unit) =
        @Composable {
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = ""
            )
        }

    val okButtonLambda: @Composable (RowScope.() -> Unit) =
        @Composable { Text(stringResource(android.R.string.ok)) }

    val bluetoothNotEnabledLambda: (@Composable () -> Unit) =
        @Composable { Text(stringResource(R.string.bluetooth_not_enabled)) }

    val okButtonAltLambda: @Composable (RowScope.() -> Unit) =
        @Composable { Text(stringResource(android.R.string.ok)) }

    val oopsLambda: (@Composable () -> Unit) =
        @Composable { Text(stringResource(R.string.oops)) }

    val noDevicesFoundLambda: (@Composable () -> Unit) = @Composable {
        Text(stringResource(R.string.we_don_t_found_any_available_devices_around_please_ensure_your_location_services_are_active_in_order_to_search_and_discover_bluetooth_devices))
    }

}
