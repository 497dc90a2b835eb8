/*
 * Renders the generic Wi-Fi setup screen for a back stack entry, forwarding the device name and
 * the optional address, SSID and password.
 */
package com.belrario.mvvm.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class NavWifiRoute(private val navController: NavHostController) {

    @Composable
    fun renderComposable(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        val args = navBackStackEntry.arguments
        val device = args?.getString("device") ?: ""
        // Unlike the device name, these three stay nullable and are passed through unchanged; the
        // address is passed as wifiCode.
        val deviceAddress = args?.getString("deviceAddress")
        val ssid = args?.getString("ssid")
        val password = args?.getString("password")

        GenericWiFiSetupScreen(
            navController = navController,
            deviceName = device,
            wifiCode = deviceAddress,
            ssid = ssid,
            password = password
        )
    }
}
