/*
 * Renders the WPH setup screen, choosing between two call forms depending on which Wi-Fi arguments
 * the back stack entry carries.
 */
package com.belrario.mvvm.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class NavDeviceRoute(private val navController: NavHostController) {

    @Composable
    fun renderComposable(
        scope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        val args = navBackStackEntry.arguments
        val device = args?.getString("device") ?: ""
        val deviceAddress = args?.getString("deviceAddress")
        val ssid = args?.getString("ssid")
        val password = args?.getString("password")

        // The full call is used only when address, SSID and password are all present; if any one
        // is null, for example a missing password, the screen receives just the device name, which
        // itself defaults to an empty string.
        if (deviceAddress != null && ssid != null && password != null) {
            WPHSetupScreen(
                navController = navController,
                deviceName = device,
                deviceAddress = deviceAddress,
                ssid = ssid,
                password = password
            )
        } else {
            WPHSetupScreen(
                navController = navController,
                deviceName = device
            )
        }
    }
}
