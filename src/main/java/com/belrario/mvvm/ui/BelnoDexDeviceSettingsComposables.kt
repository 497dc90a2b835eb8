/*
 * Holds the composable slot lambdas for the device settings screen. Each is a fixed value that
 * calls one render object, so SettingsContentComposable.render can pass them straight to label,
 * title, text and button content parameters. The ones with a RowScope receiver match the content
 * slot that TextButton expects.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import device.model.BleDevice
import device.model.CloudDevice

object BelnoDexDeviceSettingsComposables {

    val firmwareLabel: (@Composable () -> Unit) = {
        FirmwareLabelComposable.render()
    }

    val resetWifiButton: (@Composable RowScope.() -> Unit) = {
        ResetWifiButtonComposable.render()
    }

    val okButton: (@Composable RowScope.() -> Unit) = {
        OkButtonComposable.render()
    }

    val resetWifiLabel: (@Composable () -> Unit) = {
        ResetWifiLabelComposable.render()
    }

    val standNextToShade: (@Composable () -> Unit) = {
        StandNextToShadeComposable.render()
    }

    val dismissButton: (@Composable RowScope.() -> Unit) = {
        OkTextButtonComposable.render()
    }

    val bluetoothNotFound: (@Composable () -> Unit) = {
        BluetoothNotFoundComposable.render()
    }

    /**
     * Forwards all five arguments unchanged to SettingsContentComposable.render. That function
     * decides from device whether to build the firmware body and which reset dialog to show.
     */
    val content: (
        @Composable (
            navController: NavController,
            device: CloudDevice?,
            initialFirmwareVersion: String?,
            devices: List<BleDevice>?,
            content: @Composable (isShowingReplyWindow: () -> (Boolean), body: @Composable () -> Unit) -> Unit
        ) -> Unit
    ) = { navController, device, initialFirmwareVersion, devices, content ->
        SettingsContentComposable.render(
            navController,
            device,
            initialFirmwareVersion,
            devices,
            content
        )
    }
}
