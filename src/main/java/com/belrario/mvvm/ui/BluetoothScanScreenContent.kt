package com.belrario.mvvm.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import device.model.BleDevice
import device.model.CloudDevice

// Shared composable content, taken from the device settings singletons.
private val content: @Composable (navController: NavController, device: CloudDevice, searchText: String, highlightedItems: List<BleDevice>, scrollToItem: @Composable (( () -> Boolean), @Composable ()->Unit) -> Unit) -> Unit = SmartRFDeviceSettingsComposables.deviceSettingsContent
