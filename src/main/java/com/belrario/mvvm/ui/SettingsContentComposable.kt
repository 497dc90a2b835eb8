/*
 * Draws a device settings body with a read-only firmware field and a reset Wi-Fi button, then
 * shows one of two dialogs. A remembered isShowingReplyWindow flag links them: the reset button
 * sets it, the next recomposition shows a dialog, and each dialog's button clears it. The body is
 * built only when a device is given, and it is handed to the caller's content wrapper, which
 * decides where it goes. Confirming the reset navigates to the Wi-Fi setup route for that device.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.belrario.mvvm.viewmodel.BelnoDexViewModel
import device.model.BleDevice
import device.model.CloudDevice
import com.belrario.mvvm.ui.NavRoute.WifiSetupRoute

object SettingsContentComposable {

    /**
     * These function objects are singletons, so the same instance is passed on every recomposition
     * instead of a new lambda. TrueProvider always answers true.
     */
    object TrueProvider : (() -> Boolean) {
        override fun invoke(): Boolean {
            return true
        }
    }

    object EmptyTextConsumer : ((String) -> Unit) {
        override fun invoke(it: String) {}
    }

    object EmptyAction : (() -> Unit) {
        override fun invoke() {}
    }

    object NoOpAction : (() -> Unit) {
        override fun invoke() {}
    }


    @Composable
    fun render(
        navController: NavController,
        device: CloudDevice?,
        initialFirmwareVersion: String?,
        devices: List<BleDevice>?,
        content: @Composable (isShowingReplyWindow: () -> (Boolean), body: @Composable () -> Unit) -> Unit
    ) {
        // remember keeps the flag across recompositions. Because it is state, changing it
        // recomposes render and shows or hides the dialogs below.
        var isShowingReplyWindow: Boolean by remember { mutableStateOf(false) }

        if (device != null) {

            // The caller's wrapper receives TrueProvider as its visibility answer and this block
            // as the body to place.
            content(TrueProvider) {

                // hiltViewModel resolves BelnoDexViewModel from the nearest ViewModelStoreOwner,
                // such as the current navigation back stack entry.
                val viewModel = hiltViewModel<BelnoDexViewModel>()

                var firmwareVersion: String by remember { mutableStateOf("") }

                // The constant key runs this coroutine once when the body enters composition. The
                // field shows an empty string until getFirmwareVersion returns and replaces it.
                LaunchedEffect(true) {
                    firmwareVersion =
                        viewModel.getFirmwareVersion(initialFirmwareVersion)
                }

                // readOnly and a no-op onValueChange keep the user from editing the version, so
                // only the effect above writes it.
                TextField(
                    value = firmwareVersion,
                    onValueChange = EmptyTextConsumer,
                    modifier = Modifier.fillMaxWidth(),
                    readOnly = true,
                    label = BelnoDexDeviceSettingsComposables.firmwareLabel
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Pressing the button only sets the flag; which dialog appears is decided
                    // below when render recomposes.
                    TextButton(onClick = { isShowingReplyWindow = true },
                        content = BelnoDexDeviceSettingsComposables.resetWifiButton
                    )
                    Icon(
                        imageVector = Icons.Default.Info,
                        contentDescription = "",
                        tint = MaterialTheme.colors.onSurface
                    )
                }
            }
        }

        if (isShowingReplyWindow) {
            // Navigation needs a device address, so a null device or a null or blank address falls
            // through to the Bluetooth-not-found dialog instead.
            if (device != null && !device.deviceAddress.isNullOrBlank()) {
                // The no-op dismiss handler keeps this dialog open on outside taps or back, so
                // only OK closes it. OK clears the flag and then navigates; with type T, name
                // Kitchen and address AA:BB the path is the WifiSetupRoute route followed by
                // /T/Kitchen/AA:BB/?askUsingExistingWiFi=false.
                AlertDialog(
                    onDismissRequest = EmptyAction,
                    confirmButton = {
                        TextButton(
                            onClick = {
                                isShowingReplyWindow = false
                                val rout =
                                    WifiSetupRoute.route + "/" + device.type + "/" + device.name + "/" + device.deviceAddress + "/?askUsingExistingWiFi=false"
                                navController.navigate(rout)
                            },
                            content = BelnoDexDeviceSettingsComposables.okButton
                        )
                    },
                    title = BelnoDexDeviceSettingsComposables.resetWifiLabel,
                    text = BelnoDexDeviceSettingsComposables.standNextToShade
                )
            } else {
                AlertDialog(
                    onDismissRequest = NoOpAction,
                    confirmButton = {
                        TextButton(
                            {
                                // Clearing the flag is the only way this dialog closes, since its
                                // dismiss handler does nothing.
                                isShowingReplyWindow = false
                            },
                            content = BelnoDexDeviceSettingsComposables.dismissButton
                        )
                    },
                    text = BelnoDexDeviceSettingsComposables.bluetoothNotFound
                )
            }
        }
    }
}
