/*
 * Renders the screen for adding more WPH probes, sharing one WPHViewModel with the device setting
 * route by using that route's back stack entry as the ViewModel owner.
 */
package com.belrario.mvvm.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belrario.mvvm.viewmodel.WPHViewModel

class NavWPHRoute(private val navController: NavHostController) {

    @Composable
    fun renderComposable(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // Back stack entry of the device setting route, used as the ViewModel owner
        val parentEntry = remember(navBackStackEntry) {
            // getBackStackEntry throws IllegalArgumentException when this route pattern is not on
            // the back stack, so this screen must be reached from the device setting route; keying
            // remember on the entry reuses the lookup across recompositions.
            navController.getBackStackEntry(
                "${NavRoute.DeviceSettingRoute.route}?device={device}&body={body}&list={list}"
            )
        }
        val viewModel: WPHViewModel = hiltViewModel(viewModelStoreOwner = parentEntry)
        
        val args = navBackStackEntry.arguments
        val device = args?.getString("device") ?: ""
        
        WPHAddMoreProbesScreen(
            navController = navController,
            deviceName = device,
            model = viewModel
        )
    }
}
