/*
 * Runs a device's Wi-Fi setup through GenericWiFiSetupViewModel and shows its progress. On first
 * composition it either starts setup with the passed credentials or goes home when any of them is
 * null. A second effect watches the model state and goes home once it reaches ONLINE. While
 * credentials exist, a scaffold shows an error dialog on ERROR and a spinner on LOADING, and shows
 * nothing in its body for other states.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.belrario.mvvm.viewmodel.GenericWiFiSetupViewModel

@Composable
fun GenericWiFiSetupScreen(
    navController: NavController,
    model: GenericWiFiSetupViewModel = hiltViewModel(),
    deviceName: String,
    ssid: String?, password: String?, wifiCode: String?
) {

    // The key never changes, so this runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(true) {
        if (ssid != null && password != null && wifiCode != null) {
            model.startSetup(deviceName, ssid, password, wifiCode)
        } else {
            navigateHome(navController)
        }
    }

    // Keyed on the state, so it relaunches on every state change and navigates only when the new
    // state is ONLINE.
    LaunchedEffect(model.state) {
        if (model.state == GenericWiFiSetupViewModel.State.ONLINE) {
            navigateHome(navController)
        }
    }

    // Uses the same null check as the startup effect, so nothing is drawn while the screen is
    // redirecting home.
    if(ssid != null && password != null && wifiCode != null) {
        Scaffold(topBar = {
            TopAppBar(title =  GenericWiFiSetupComposables.connectingTitleLambda, navigationIcon = {
                IconButton(onClick = {
                    if (model.state != GenericWiFiSetupViewModel.State.LOADING) navigateHome(
                        navController
                    )
                }, content = GenericWiFiSetupComposables.wifiIconLambda)
            },
                modifier = Modifier
                    .fillMaxWidth(),
                actions = GenericWiFiSetupComposables.topAppBarLambda,
                backgroundColor = MaterialTheme.colors.surface,
                contentColor = MaterialTheme.colors.onSurface)
        }) { paddings ->
            when (model.state) {
                GenericWiFiSetupViewModel.State.ERROR -> {
                    // The dismiss handler does nothing, so the dialog closes only through OK. OK
                    // pops back to the previous screen rather than going home.
                    AlertDialog(onDismissRequest = {},
                        confirmButton = {
                            TextButton(
                                onClick = { navController.popBackStack() },
                                content = GenericWiFiSetupComposables.okButtonLambda
                            )
                        },
                        text = GenericWiFiSetupComposables.errorTextLambda
                    )
                }
                GenericWiFiSetupViewModel.State.LOADING -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddings)
                    ) {
                        Column(
                            modifier = Modifier.align(Alignment.Center),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            CircularProgressIndicator()
                            // Text shown under the spinner while loading comes from the model's
                            // errorMessage.
                            Text("${model.errorMessage}")
                        }
                    }
                }

                else -> {}
            }
        }
    }

}

private fun navigateHome(navController: NavController) {
    // popUpTo with inclusive removes any existing bottom-nav entry and everything above it, so one
    // copy remains and Back cannot return to setup.
    navController.navigate(NavRoute.BottomNavRoute.route) {
        popUpTo(NavRoute.BottomNavRoute.route) {
            inclusive = true
        }
    }
}
