/*
 * Shows a screen for choosing newly scanned probes to add to the device passed as deviceName. The
 * total of selected and existing probes is capped at four. Below API 31 it requests fine location
 * on every start and rescans on resume only once that permission is granted; from API 31 on it
 * rescans on every resume. Taps on the probe list edit the view model's selected-device list in
 * place, and the confirm callback sends up to four names to addProbeList. The view model's
 * connection flag, probe state and status message drive navigation and the progress and error
 * dialogs.
 */
package com.belrario.mvvm.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import com.belrario.mvvm.viewmodel.WPHViewModel
import com.smartshade_pro.R

@OptIn(ExperimentalPermissionsApi::class)
@SuppressLint("MissingPermission")
@Composable
fun WPHAddMoreProbesScreen(
    navController: NavHostController,
    deviceName: String,
    model: WPHViewModel = hiltViewModel()
) {
    // Remembered across recompositions; its hasPermission, permissionRequested and
    // shouldShowRationale values choose which permission dialog is shown below.
    val locationPermissionsState = rememberPermissionState(
        Manifest.permission.ACCESS_FINE_LOCATION
    )
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on the lifecycle owner, so the observer is registered again if the owner changes;
        // onDispose removes it so no events reach this screen after it leaves composition.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_START && Build.VERSION.SDK_INT < 31) {
                    // Runs on each ON_START, so returning to the screen without the permission
                    // asks again.
                    locationPermissionsState.launchPermissionRequest()
                }
                if (event == Lifecycle.Event.ON_RESUME) {
                    // For example, coming back from the settings page after granting location
                    // raises ON_RESUME, and this branch starts a new scan.
                    if (Build.VERSION.SDK_INT >= 31 || locationPermissionsState.hasPermission) {
                        model.rescan()
                    }
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
    // Keyed on the connection flag, so the effect restarts whenever it flips; once connected the
    // screen leaves first and then the view model is reset, so the next visit starts clean.
    LaunchedEffect(model.isConnected()) {
        if (model.isConnected()) {
            navController.popBackStack()
            model.reset()
        }
    }
    Scaffold(
        topBar = {
            WPHSetupTopBar(
                navController = navController,
                title = stringResource(R.string.add_smart_probe)
            )
        }, content = {
            val isAllLocationPermissionsGranted = Build.VERSION.SDK_INT >= 31 ||
                    locationPermissionsState.hasPermission
            if (!isAllLocationPermissionsGranted) {
                // Before the first request no dialog is shown, because the ON_START request is
                // still pending.
                val toAskPermission = locationPermissionsState.permissionRequested
                if (toAskPermission) {
                    val rationaleVisible = locationPermissionsState.shouldShowRationale
                    // Rationale means the user denied once and may still be asked in-app, so the
                    // button simply requests again.
                    if (rationaleVisible) {
                        AlertDialog(
                            onDismissRequest = {},
                            confirmButton = {
                                TextButton(
                                    onClick = {
                                        locationPermissionsState.launchPermissionRequest()
                                    },
                                    content = AddMoreProbesScreenComposables.acceptButton
                                )
                            },
                            text = AddMoreProbesScreenComposables.pleaseAcceptPermissions
                        )
                    } else {
                        if (!rationaleVisible) {
                            // Requested, not granted and no rationale is treated as a denial the
                            // system will not prompt for again, so the user is sent to system
                            // settings instead.
                            val context = LocalContext.current
                            AlertDialog(
                                onDismissRequest = {},
                                confirmButton = {
                                    TextButton(
                                        onClick = {
                                            val intent = Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                            ).apply {
                                                // A package URI with this app's own name opens its
                                                // details page in settings.
                                                data = Uri.fromParts(
                                                    "package", context.packageName, null
                                                )
                                                // Started inside apply, after data has been set, so
                                                // the intent already carries the target URI.
                                                context.startActivity(this)
                                            }
                                            model.reset()
                                        },
                                        content = AddMoreProbesScreenComposables.okButton
                                    )
                                },
                                text = AddMoreProbesScreenComposables.locationPermissions
                            )
                        }
                    }
                }
            }
            WPHProbeList(
                it,
                model.getScannedDevices().map { device -> device.name } + model.getProbeNames(),
                model.getSelectedDevices().map { device -> device.name },
                model.isScanFinished(),
                { deviceName ->
                    val selectedDevices = model.getSelectedDevices()
                    // Names match case-insensitively; tapping an already selected name removes
                    // every selected entry with that name.
                    if (selectedDevices.any { it.name.equals(deviceName, true) }) {
                        selectedDevices.removeIf { it.name.equals(deviceName, true) }
                    } else {
                        // A name without a matching scanned device, such as one that comes only
                        // from getProbeNames, leaves the selection unchanged.
                        val toAdd =
                            model.getScannedDevices().firstOrNull { it.name.equals(deviceName, true) }
                                ?: return@WPHProbeList
                        selectedDevices.add(toAdd)
                        val maxProbesToAdd = 4
                        // Drop the oldest selections so the total probe count stays within the limit
                        if (selectedDevices.size + model.getProbeNames().size > maxProbesToAdd) {
                            // Drops the first entries, the earliest added. With 2 existing probes
                            // and 2 selected, adding a third makes 3 + 2 = 5, so 5 - 4 = 1 entry
                            // is removed from the front, leaving 2 + 2 = 4.
                            selectedDevices.removeRange(
                                0,
                                selectedDevices.size + model.getProbeNames().size - maxProbesToAdd
                            )
                        }
                    }
                },
                {
                    // The retry callback only starts a new scan; the current selection is kept.
                    model.rescan()
                },
                { list ->
                    model.addProbeList(deviceName, list.take(4))
                }
            )
            when (model.getProbeState()) {
                // Loading and adding share one dialog with no dismiss action, shown only while
                // there is a non-blank status message to display.
                WPHViewModel.ProbeState.LOADING, WPHViewModel.ProbeState.PROBE_ADDING -> {
                    if (model.getStatusMessage().isNotBlank()) {
                        AlertDialog(
                            onDismissRequest = {},
                            buttons = AddMoreProbesScreenComposables.placeholder,
                            text = {
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    Text(
                                        text = model.getStatusMessage()
                                    )
                                    // Progress is shown through its string form, under the status
                                    // text.
                                    Text(
                                        text = model.getProgress().toString(),
                                        style = MaterialTheme.typography.subtitle1
                                    )
                                }
                            },
                            properties = DialogProperties(
                                usePlatformDefaultWidth = false
                            )
                        )
                    }
                }

                // The error dialog cannot be dismissed; its only button leaves the screen and then
                // resets the view model.
                WPHViewModel.ProbeState.ERROR -> {
                    AlertDialog(
                        onDismissRequest = {},
                        text = {
                            Text(text = model.getStatusMessage())
                        },
                        confirmButton = {
                            TextButton(
                                onClick = {
                                    navController.popBackStack()
                                    model.reset()
                                },
                                content = AddMoreProbesScreenComposables.probesOkButton
                            )
                        }
                    )
                }

                else -> {}
            }
        }
    )
}
