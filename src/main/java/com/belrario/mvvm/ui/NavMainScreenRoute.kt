/*
 * Renders the Wi-Fi setup screen for a back stack entry, reading its string and Boolean arguments
 * and obtaining a Hilt NavMainViewModel from the composition's current ViewModelStoreOwner.
 */
package com.belrario.mvvm.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belrario.Device.smartprobe.WifiSetupScreen
import com.belrario.mvvm.viewmodel.NavMainViewModel

class NavMainScreenRoute(private val navController: NavHostController) {

    @Composable
    fun renderComposable(
        scope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        val args = navBackStackEntry.arguments
        val type = args?.getString("type") ?: ""
        val device = args?.getString("device") ?: ""
        val deviceAddress = args?.getString("deviceAddress") ?: ""
        // Bundle.getBoolean returns false for a missing key, so the true fallback applies only
        // when the arguments bundle itself is null.
        val askUsingExistingWiFi = args?.getBoolean("askUsingExistingWiFi") ?: true

        // Hilt ViewModel scoped to the current LocalViewModelStoreOwner
        val viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // checkNotNull throws IllegalStateException with its message when no owner is provided, so
        // this call never receives a null owner.
        val viewModel: NavMainViewModel = hiltViewModel(viewModelStoreOwner = viewModelStoreOwner)

        // The askUsingExistingWiFi flag is passed under the parameter name wifiDialogDismissed.
        WifiSetupScreen(
                navController = navController,
                viewModel = viewModel,
                type = type,
            deviceName = device,
            deviceAddress = deviceAddress,
            wifiDialogDismissed = askUsingExistingWiFi
        )
    }
}
