/*
 * Renders the device settings destination from back-stack arguments: a JSON-encoded CloudDevice, a
 * mode string and a JSON list of BleDevice. It asks the NavMainViewModel for a factory keyed by
 * the device's type. When one exists, the factory gets the decoded values and a callback that
 * builds NavRootContent, which forwards the factory's back handler and extra content into
 * DeviceSettingsScreen. Without a device or a factory, DeviceSettingsScreen is shown with only the
 * device and model.
 */
package com.belrario.mvvm.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.belrario.mvvm.viewmodel.NavMainViewModel
import device.model.BleDevice
import device.model.CloudDevice
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class NavRootDestination(
    private val navController: NavController,
) {
    @Composable
    fun AnimatedContentScope.renderRootDestination(
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing device argument yields null, but malformed device JSON is not caught and
        // propagates out of composition.
        val defaultDevice =
            backStackEntry.arguments
                ?.getString("device")
                ?.let { deviceDataJson ->
                    Json.decodeFromString<CloudDevice>(deviceDataJson)
                }
        val defaultMode = backStackEntry.arguments?.getString("body")
        // Malformed list JSON becomes an empty list; a missing list stays null until the emptyList
        // fallback at the factory call.
        val bleList =
            backStackEntry.arguments
                ?.getString("list")
                ?.let { listJson ->
                    try {
                        Json.decodeFromString<List<BleDevice>>(listJson)
                    } catch (e: Exception) {
                        emptyList()
                    }
                }
        // hiltViewModel resolves the model from the local view model store owner, which inside a
        // NavHost is the current back-stack entry.
        val model = hiltViewModel<NavMainViewModel>()
        val aide = defaultDevice?.let { model.getArgumentFactory(it.type) }
        // defaultDevice is checked again so it smart-casts to non-null for the factory call, even
        // though a non-null aide already implies a device.
        if (aide != null && defaultDevice != null) {
            aide(
                navController, defaultDevice, defaultMode ?: "", bleList ?: emptyList(),
            ) { additionalDelHandling, additionalContent ->
                NavRootContent(
                    navController = navController,
                    defaultDevice = defaultDevice,
                    model = model,
                ).renderNavRoot(
                    additionalDelHandling = additionalDelHandling,
                    additionalContent = additionalContent,
                )
            }
        } else {
            DeviceSettingsScreen(
                navController = navController,
                device = defaultDevice,
                viewModel = model,
            )
        }
    }
}
