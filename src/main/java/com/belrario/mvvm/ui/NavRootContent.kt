package com.belrario.mvvm.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.belrario.mvvm.viewmodel.NavMainViewModel
import device.model.CloudDevice

class NavRootContent(
    private val navController: NavController,
    private val defaultDevice: CloudDevice?,
    private val model: NavMainViewModel,
) {
    @Composable
    fun renderNavRoot(
        additionalDelHandling: () -> Boolean,
        additionalContent: @Composable () -> Unit,
    ) {
        // The extra delete handling is passed as onBack, and the extra content is passed as
        // content.
        DeviceSettingsScreen(
            navController = navController,
            device = defaultDevice,
            onBack = additionalDelHandling,
            content = additionalContent,
            viewModel = model,
        )
    }
}
