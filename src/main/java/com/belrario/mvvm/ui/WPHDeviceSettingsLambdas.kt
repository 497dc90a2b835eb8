/*
 * Holds the Compose UI for a device settings screen as lambdas on one object. viewModelContent
 * gets a Hilt WPHViewModel and, when a cloud device is given, passes a host composable two things:
 * an action that sets the view model's Bluetooth search mode, and deviceSettingsContent keyed by
 * the device name. deviceSettingsContent loads the probe list once, shows the probe names or a
 * spinner, and draws three action rows. Two remembered flags open the reset Wi-Fi help dialog and
 * the delete-all flow, and the delete-all dialogs follow the view model's probe state. The small
 * text and button lambdas fill the slots of those dialogs.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.LocalMinimumTouchTargetEnforcement
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.belrario.mvvm.viewmodel.WPHViewModel
import com.smartshade_pro.R
import device.model.BleDevice
import device.model.CloudDevice
import utils.probeDisplayName

/**
 * The opt-in covers LocalMinimumTouchTargetEnforcement, which Material marks experimental and
 * which the action rows below use.
 */
@OptIn(ExperimentalMaterialApi::class)
object WPHDeviceSettingsLambdas {
    /**
     * Typed with a RowScope receiver so it can be passed straight as TextButton content; okButton,
     * okButtonDialog and confirmButton draw the same OK text, and each is used by a different
     * dialog.
     */
    val okButtonContent: @Composable (RowScope.() -> Unit) =
        {
            Text(stringResource(android.R.string.ok))
        }

    val resetWifiText: @Composable (() -> Unit) = {
        Text(
            stringResource(R.string.reset_wifi_connection)
        )
    }

    /**
     * Body of the reset Wi-Fi dialog; the dialog only shows this text and starts no network
     * action.
     */
    val longHelpText: @Composable (() -> Unit) =
        {
            Text(
                stringResource(
                    id = R.string.if_you_have_replaced_your_router_and_would_like_to_add_a_new_wifi_credentials_simply_plug_in_your_charging_dock_and_wait_2_minutes_go_to_the_device_list_page_and_delete_your_existing_wph_device_and_go_through_the_add_device_section_by_pressing_the_plus_button_on_the_top_right_hand_corner_of_your_screen
                )
            )
        }

    val okButton: @Composable (RowScope.() -> Unit) =
        {
            Text(stringResource(android.R.string.ok))
        }

    /**
     * This and successText are fixed literals rather than string resources, and they are the whole
     * body of the delete result dialogs.
     */
    val errorText: @Composable (() -> Unit) = {
        Text("ERROR")
    }
    val okButtonDialog: @Composable (RowScope.() -> Unit) =
        {
            Text(stringResource(android.R.string.ok))
        }

    val successText: @Composable (() -> Unit) = {
        Text("SUCCESS")
    }

    val confirmButton: @Composable (RowScope.() -> Unit) =
        {
            Text(stringResource(android.R.string.ok))
        }


    /**
     * Dismiss slot of the delete confirmation, which clears the delete flag without calling the
     * view model.
     */
    val cancelButton: @Composable (RowScope.() -> Unit) =
        {
            Text(stringResource(android.R.string.cancel))
        }


    val deleteAllProbesText: @Composable (() -> Unit) = {
        Text(stringResource(R.string.are_you_sure_delete_all_probes))
    }

    val namesText: @Composable (() -> Unit) = {
        Text(stringResource(R.string.names), color = MaterialTheme.colors.onBackground)
    }

    /**
     * The String argument is the device id, used to load probes, to delete them all and to build
     * the add-probes route. The flags live in remember, so they survive recomposition but reset
     * when the content leaves composition; the constant LaunchedEffect key runs getProbeList once
     * per entry.
     */
    val deviceSettingsContent: @Composable (NavController, String, WPHViewModel) -> Unit =
        { navigationController, imei, viewModel ->
            var resetNetwork = remember { mutableStateOf(false) }
            var deleteAllProbes = remember { mutableStateOf(false) }

            LaunchedEffect(key1 = true, block = {
                viewModel.getProbeList(imei)
            })

            if (resetNetwork.value) {
                // The dismiss handler is empty, so tapping outside or pressing back leaves the
                // dialog open; only OK clears the flag.
                AlertDialog(
                    onDismissRequest = {},
                    confirmButton = {
                        TextButton(onClick = { resetNetwork.value = false }, content = okButtonContent)
                    },
                    title = resetWifiText,
                    text = longHelpText
                )
            }

            if (deleteAllProbes.value) {
                // After the delete flag is set, probeState picks the dialog. OFFLINE asks for
                // confirmation, and confirming calls deleteAll. LOADING, ERROR and ONLINE
                // then show progress, failure or success. Any other state shows no dialog while
                // the flag stays set.
                when (viewModel.getProbeState()) {
                    WPHViewModel.ProbeState.LOADING -> {
                        // A Dialog with a no-op dismiss blocks the screen while deletion runs, and
                        // fillMaxSize centres the spinner and progress text within it.
                        Dialog({}) {
                            Column(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                CircularProgressIndicator()
                                // The progress value is shown as its plain toString form, with no
                                // formatting or unit.
                                Text(
                                    viewModel.getProgress().toString(),
                                    color = MaterialTheme.colors.onBackground,
                                    style = MaterialTheme.typography.subtitle1
                                )
                            }

                        }
                    }
                    // OK only clears the flag; the ERROR state stays until the next delete tap
                    // calls reset.
                    WPHViewModel.ProbeState.ERROR -> {
                        AlertDialog(
                            onDismissRequest = {},
                            confirmButton = {
                                TextButton(onClick = { deleteAllProbes.value = false }, content = okButton)
                            },
                            text = errorText
                        )
                    }
                    // Confirming success clears the flag and pops this screen off the back stack,
                    // so the user returns to the previous destination.
                    WPHViewModel.ProbeState.ONLINE -> {
                        AlertDialog(
                            onDismissRequest = {},
                            confirmButton = {
                                TextButton(onClick = {
                                    deleteAllProbes.value = false
                                    navigationController.popBackStack()
                                }, content = okButtonDialog)
                            },
                            text = successText
                        )
                    }
                    // Confirm calls deleteAll but leaves the flag set, so the states that follow
                    // redraw this block as the progress, error or success dialog.
                    WPHViewModel.ProbeState.OFFLINE -> {
                        AlertDialog(
                            onDismissRequest = {},
                            confirmButton = {
                                TextButton(onClick = { viewModel.deleteAll(imei) }, content = confirmButton)
                            },
                            dismissButton = {
                                TextButton(onClick = { deleteAllProbes.value = false }, content = cancelButton)
                            },
                            text = deleteAllProbesText
                        )

                    }
                    else -> {}
                }
            }


            if (viewModel.getProbeNames().isNotEmpty()) {
                // Joins display names with newlines: the first is assigned and each later one is
                // prefixed by a newline, so names a and b give "A\nB", where A and B are their
                // display names.
                var temp = ""
                viewModel.getProbeNames().forEachIndexed { index, element ->
                    if (index == 0) {
                        temp = probeDisplayName(element).toString()
                    } else {
                        temp += "\n" + probeDisplayName(element)
                    }
                }
                // Disabled and read only with an ignored onValueChange, so the field only displays
                // the list under the names label.
                TextField(
                    value = temp,
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    enabled = false,
                    readOnly = true,
                    label = namesText
                )
            } else {
                // Shown when there are no probe names, as a tinted full-width strip that may hold
                // a spinner.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.onSecondary.copy(alpha = 0.12f)),
                    horizontalArrangement = Arrangement.Center
                ) {
                    // The empty branch keeps the strip blank while either dialog flag is set, so
                    // it adds no spinner of its own while a dialog covers the screen.
                    if (deleteAllProbes.value || resetNetwork.value) {

                    } else if (viewModel.getProbeState() == WPHViewModel.ProbeState.PROBE_ADDING || viewModel.getProbeState() == WPHViewModel.ProbeState.LOADING) {
                        CircularProgressIndicator()
                    }
                }
            }


            // One row per action: label resource and its click handler
            for (entry in mapOf(
                R.string.reset_wifi_connection to { resetNetwork.value = true },
                R.string.add_more_smart_probes to { navigationController.navigate("${NavRoute.WphAddMoreProbesRoute.route}/$imei") },
                R.string.delete_all_probes to {
                    // reset runs in the same click that raises the flag, so the first dialog drawn
                    // follows whatever probe state reset leaves.
                    deleteAllProbes.value = true; viewModel.reset()
                }
            )) {
                // Each map entry becomes one row; mapOf keeps insertion order, so the rows appear
                // as listed.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Turning off minimum touch target enforcement stops Material from padding the
                    // TextButton up to its minimum touch size.
                    CompositionLocalProvider(LocalMinimumTouchTargetEnforcement provides false) {
                        TextButton(onClick = { entry.value() }) {
                            Text(
                                stringResource(entry.key)
                            )
                        }
                    }
                    // The arrow is decorative, so its content description is empty.
                    Icon(
                        Icons.Default.KeyboardArrowRight,
                        contentDescription = "",
                        tint = MaterialTheme.colors.onBackground
                    )
                }
            }
        }


    /**
     * The last parameter is a host composable that receives an action returning Boolean and a
     * body; the String and BleDevice list arguments are ignored. With a null cloud device, nothing
     * is drawn.
     */
    val viewModelContent: @Composable (NavController, CloudDevice?, String, List<BleDevice>, @Composable (() -> Boolean, @Composable () -> Unit) -> Unit) -> Unit =
        { navController, cloudDevice, _, _, content ->
            val iFlameProViewModel: WPHViewModel = hiltViewModel()

            if (cloudDevice != null) {
                content({
                    // Sets the search mode with the cloud device name and then returns true to the
                    // host.
                    iFlameProViewModel.setWPHDeviceBluetoothSearchMode(cloudDevice.name)
                    true
                }, {
                    // The cloud device name is passed as the device id that deviceSettingsContent
                    // uses for loading, deleting and navigating.
                    deviceSettingsContent(navController, cloudDevice.name, iFlameProViewModel)

                })
            }
        }

}
