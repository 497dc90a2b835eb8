/*
 * Keeps a private handle on the shared device-settings composable so code in this file can call it
 * directly.
 */
package com.belrario.mvvm.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import device.model.BleDevice
import device.model.CloudDevice

private val content: @Composable (NavController, CloudDevice, String, List<BleDevice>, @Composable ((() -> Boolean, @Composable () -> Unit) -> Unit)) -> Unit =
    SmartRFDeviceSettingsComposables.deviceSettingsContent
