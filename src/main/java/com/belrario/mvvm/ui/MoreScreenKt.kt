/*
 * Re-exports two composable lambdas from WPHDeviceSettingsLambdas as internal NavController
 * extensions, so callers invoke them with a navigation controller as receiver.
 */
package com.belrario.mvvm.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import device.model.BleDevice
import device.model.CloudDevice
import com.belrario.mvvm.viewmodel.WPHViewModel

/**
 * Assigned directly from WPHDeviceSettingsLambdas, so this signature must match viewModelContent's
 * exactly.
 */
internal val screenContentWithMenu: @Composable NavController.(
    currentDevice: CloudDevice?,
    password: String,
    devices: List<BleDevice>,
    dropdownMenu: (@Composable (() -> Boolean, @Composable () -> Unit) -> Unit)
) -> Unit = WPHDeviceSettingsLambdas.viewModelContent

/**
 * Unlike screenContentWithMenu, this variant takes only the password and a WPHViewModel, with no
 * device, device list or menu.
 */
internal val screenContent: @Composable NavController.(
    password: String,
    wphViewModel: WPHViewModel
) -> Unit = WPHDeviceSettingsLambdas.deviceSettingsContent
