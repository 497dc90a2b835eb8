package com.belrario.mvvm.ui

import androidx.compose.runtime.Composable
import device.model.BleDevice
import device.model.CloudDevice

/**
 * Set once, when this file's top-level properties are first initialized.
 */
val content: @Composable (v3.l_2, CloudDevice, String, List<BleDevice>, @Composable ((() -> Boolean, @Composable () -> Unit) -> Unit)) -> Unit =
    DeviceSettingsComposables.instance.getContent()
