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
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.belrario.mvvm.viewmodel.GenericWiFiSetupViewModel

@Composable
fun GenericWiFiSetupScreen(
    navController: NavController,
    model: GenericWiFiSetupViewModel = viewModel(),
    deviceName: String,
    ssid: String?, password: String?, wifiCode: String?
) {

    // Keyed on a constant, so this runs once when the screen enters composition. Setup starts only
    // when all three values are present. Otherwise the screen goes straight home.
    LaunchedEffect(true) {
        if (ssid != null && password != null && wifiCode != null) {
            model.startSetup(deviceName, ssid, password, wifiCode)
        } else {
            navigateHome(navController)
        }
    }

    // Re-runs each time the state changes. Reaching ONLINE leaves for home.
    LaunchedEffect(model.state) {
        if (model.state == GenericWiFiSetupViewModel.State.ONLINE) {
            navigateHome(navController)
        }
    }

    // Repeats the launch check, so nothing is drawn when a value is missing while the effect
    // navigates away.
    if(ssid != null && password != null && wifiCode != null) {
        // The navigation icon goes home in every state except LOADING, so setup cannot be left
        // mid-run.
        Scaffold(topBar = {
            TopAppBar(title =  GenericWiFiSetupComposables.instance.getConnectingTitleLambda(), navigationIcon = {
                IconButton(onClick = {
                    if (model.state != GenericWiFiSetupViewModel.State.LOADING) navigateHome(
                        navController
                    )
                }, content = GenericWiFiSetupComposables.instance.getWifiIconLambda())
            },
                modifier = Modifier
                    .fillMaxWidth(),
                actions = GenericWiFiSetupComposables.instance.getTopAppBarLambda(),
                backgroundColor = MaterialTheme.colors.n(),
                contentColor = MaterialTheme.colors.j())
        }) { paddings ->
            when (model.state) {
                GenericWiFiSetupViewModel.State.ERROR -> {
                    // Dismissal outside the dialog does nothing, so the OK button is its only
                    // exit.
                    AlertDialog(onDismissRequest = {},
                        confirmButton = {
                            TextButton(
                                onClick = { navController.Z() },
                                content = GenericWiFiSetupComposables.instance.getOkButtonLambda()
                            )
                        },
                        text = GenericWiFiSetupComposables.instance.getErrorTextLambda()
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
    navController.navigate(NavRoute.BottomNavRoute.instance.getRoute()) {
        // Inclusive pop removes any existing home entry, leaving one copy of it on the back stack.
        popUpTo(NavRoute.BottomNavRoute.instance.getRoute()) {
            inclusive = true
        }
    }
}
