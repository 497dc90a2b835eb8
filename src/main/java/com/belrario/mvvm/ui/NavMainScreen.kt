package com.belrario.mvvm.ui

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

/**
 * The main screen's navigation graph. It starts on the bottom navigation (home and more); every
 * other screen the main screen reaches is a route here, drawn by its route class with the
 * arguments its route declares. Path arguments are required; query arguments may be left out, and
 * are then null, "" or their default as the route class reads them.
 */
@Composable
fun NavMainScreen() {
    val navController = rememberNavController()

    NavHost(navController = navController, startDestination = NavRoute.BottomNavRoute.route) {
        composable(NavRoute.BottomNavRoute.route) {
            NavComposeMainRoute(navController).renderComposable(this, it)
        }
        composable(NavRoute.ProductSelectRoute.route) {
            NavComposeTopRoute(navController).renderComposable(this, it)
        }
        composable(
            route = "${NavRoute.ProductSelectedRoute.route}/{type}",
            arguments = listOf(navArgument("type") { NavArgTypeDefault.configureArgument(this) })
        ) {
            with(TypeDestination(navController)) { renderTypeDestination(it) }
        }
        composable(
            route = "${NavRoute.SmartProbeSelectedRoute.route}/{type}",
            arguments = listOf(navArgument("type") { NavArgTypeDefault.configureArgument(this) })
        ) {
            NavCompose1094Host(navController).renderComposable(this, it)
        }
        composable(
            route = "${NavRoute.BluetoothScanRoute.route}/{type}",
            arguments = listOf(navArgument("type") { NavArgTypeDefault.configureArgument(this) })
        ) {
            NavComposeBottomSheet(navController).renderComposable(this, it)
        }
        composable(
            route = "${NavRoute.WifiSetupRoute.route}/{type}/{device}/{deviceAddress}/" +
                    "?askUsingExistingWiFi={askUsingExistingWiFi}",
            arguments = listOf(
                navArgument("type") { NavArgTypeDefault.configureArgument(this) },
                navArgument("device") { NavArgTypeDefault.configureArgument(this) },
                navArgument("deviceAddress") { NavArgTypeDefault.configureArgument(this) },
                navArgument("askUsingExistingWiFi") { NavArgBooleanTrue.configureArgument(this) }
            )
        ) {
            NavMainScreenRoute(navController).renderComposable(this, it)
        }
        composable(
            route = "${NavRoute.WphSetupRoute.route}" +
                    "?device={device}&deviceAddress={deviceAddress}&ssid={ssid}&password={password}",
            arguments = wifiSetupArguments()
        ) {
            NavDeviceRoute(navController).renderComposable(this, it)
        }
        composable(
            route = "${NavRoute.GenericWifiSetupRoute.route}" +
                    "?device={device}&deviceAddress={deviceAddress}&ssid={ssid}&password={password}",
            arguments = wifiSetupArguments()
        ) {
            NavWifiRoute(navController).renderComposable(this, it)
        }
        // NavWPHRoute finds this entry by this exact route to share its view model.
        composable(
            route = "${NavRoute.DeviceSettingRoute.route}?device={device}&body={body}&list={list}",
            arguments = listOf(
                navArgument("device") { NavArgNullable.configureArgument(this) },
                navArgument("body") { NavArgNullable.configureArgument(this) },
                navArgument("list") { NavArgNullable.configureArgument(this) }
            )
        ) {
            with(NavRootDestination(navController)) { renderRootDestination(it) }
        }
        composable(
            route = "${NavRoute.WphAddMoreProbesRoute.route}/{device}",
            arguments = listOf(navArgument("device") { NavArgTypeDefault.configureArgument(this) })
        ) {
            NavWPHRoute(navController).renderComposable(this, it)
        }
        composable(
            route = "${NavRoute.SmartRfInfoRoute.route}/{device}/?hub={hub}&hubAddress={hubAddress}&list={list}",
            arguments = listOf(
                navArgument("device") { NavArgTypeDefault.configureArgument(this) },
                navArgument("hub") { NavArgEmptyString.configureArgument(this) },
                navArgument("hubAddress") { NavArgNullable.configureArgument(this) },
                navArgument("list") { NavArgNullable.configureArgument(this) }
            )
        ) {
            with(HubDestination(navController)) { renderHubDestination(it) }
        }
        composable(
            route = "${NavRoute.WebViewRoute.route}/{url}",
            arguments = listOf(navArgument("url") { NavArgTypeDefault.configureArgument(this) })
        ) {
            with(UrlDestination(navController)) { renderUrlDestination(it) }
        }
    }
}

/**
 * The Wi-Fi setup screens' query arguments: the device's name (read as "" when left out), and its
 * address and the network's name and password (null when left out: the screen then takes the
 * device as already set up).
 */
private fun wifiSetupArguments() = listOf(
    navArgument("device") { NavArgEmptyString.configureArgument(this) },
    navArgument("deviceAddress") { NavArgNullable.configureArgument(this) },
    navArgument("ssid") { NavArgNullable.configureArgument(this) },
    navArgument("password") { NavArgNullable.configureArgument(this) }
)
