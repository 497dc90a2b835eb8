package com.belrario.mvvm.ui

import androidx.compose.runtime.Composable
import device.model.BleDevice
import device.model.CloudDevice
import com.belrario.mvvm.viewmodel.WPHViewModel

/**
 * Assigned directly from WPHDeviceSettingsLambdas, so this signature must match viewModelContent's
 * exactly; dropdownMenu may be null.
 */
internal val screenContentWithMenu: @Composable v3.l_2.(
    currentDevice: CloudDevice?,
    password: String,
    devices: List<BleDevice>,
    dropdownMenu: ((@Composable (() -> Boolean, @Composable () -> Unit) -> Unit)?)
) -> Unit = WPHDeviceSettingsLambdas.viewModelContent

internal val screenContent: @Composable v3.l_2.(
    password: String,
    wphViewModel: WPHViewModel
) -> Unit = WPHDeviceSettingsLambdas.deviceSettingsContent
