/*
 * Builds the Compose screens for setting up a WPH device and choosing which scanned probes to add
 * to it. Both WPHSetupScreen overloads read the probe state, status text, progress and device
 * lists from WPHViewModel and choose what to draw from the probe state. In the ONLINE state they
 * pass the scanned and selected names to WPHProbeList, whose row taps, rescan and add buttons call
 * back into the view model. The longer overload starts the view model with device and network
 * details when it enters composition and disconnects BLE on dispose. The shorter one rescans and
 * requests the probe list on each resume. Both replace the setup flow with the bottom navigation
 * route once the view model reports a connection.
 */
package com.belrario.mvvm.ui

import android.annotation.SuppressLint
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.belrario.mvvm.ui.NavRoute.BottomNavRoute
import com.belrario.mvvm.viewmodel.WPHViewModel
import com.smartshade_pro.R
import kotlinx.coroutines.launch
import utils.probeDisplayName

/**
 * Stateless probe picker apart from one dialog flag. The parent owns both lists and decides what
 * onSelected does; here both callers route it to model.toggleProbe.
 */
@Composable
fun WPHProbeList(
    paddings: PaddingValues,
    probeList: List<String>,
    selectedProbeList: List<String>,
    isScanFinished: Boolean,
    onSelected: (String) -> Unit,
    onRescan: () -> Unit,
    onAdd: (List<String>) -> Unit
) {
    // Controls whether the no-probes-found dialog may show. Dismissing the dialog clears it, and
    // the rescan button sets it again, so the dialog can appear once after each empty scan.
    var probeFlag by remember { mutableStateOf(true) }

    // The true key runs this once, on first composition. It calls onSelected once for each name
    // that was already selected when the list first appeared, not on later recompositions.
    LaunchedEffect(true) {
        selectedProbeList.forEach {
            onSelected(it)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddings),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Order matters: onSelected runs for every current selection and the dialog flag is
        // re-armed before onRescan starts the new scan.
        Button(
            onClick = {
                selectedProbeList.forEach {
                    onSelected(it)
                }
                probeFlag = true
                onRescan()
            }, modifier = Modifier
                .fillMaxWidth(0.8f)
                .padding(vertical = 10.dp),
            shape = RoundedCornerShape(25.dp)
        ) {
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 5.dp)
            )
            Text(
                text = stringResource(id = R.string.wph_rescan),
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth(0.8f)
                .selectableGroup()
        ) {
            // distinct drops exact duplicate strings, but the selection check ignores case. For
            // example, with address "AA:BB" and selected entry "aa:bb", the row is still drawn as
            // selected.
            probeList.distinct().forEach { address ->
                val isSelected = selectedProbeList.any { it.equals(address, true) }
                // Selected rows get the onSurface colour at 5% alpha as a faint tint, and other
                // rows use the plain surface colour.
                val rowColor = if (isSelected) MaterialTheme.colors.onSurface.copy(alpha = 0.05f) else MaterialTheme.colors.surface

                // The whole row is the click target. It carries the checkbox role for
                // accessibility and passes the raw address to onSelected.
                Row(
                    modifier = Modifier
                        .background(rowColor)
                        .padding(vertical = 10.dp)
                        .fillMaxWidth()
                        .selectable(
                            selected = isSelected,
                            role = Role.Checkbox,
                            onClick = { onSelected(address) }
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null onCheckedChange makes the checkbox display only, so taps reach the
                    // row's selectable instead of being handled twice.
                    Checkbox(
                        checked = isSelected,
                        onCheckedChange = null,
                        modifier = Modifier.padding(start = 5.dp),
                        colors = CheckboxDefaults.colors(checkedColor = MaterialTheme.colors.primary)
                    )
                    Text(
                        text = probeDisplayName(address),
                        modifier = Modifier.padding(start = 10.dp)
                    )
                    // The weighted spacer pushes the probe image to the row's end edge. The
                    // image's 0.3 weight limits how wide it can grow.
                    Spacer(modifier = Modifier.weight(1f))
                    Image(
                        painter = painterResource(id = R.drawable.smart_probe_1),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(end = 5.dp)
                            .weight(0.3f)
                    )
                }

                Divider(modifier = Modifier.fillMaxWidth())
            }
        }

        // While the scan runs, a weighted Box with a spinner takes the free space. Once it ends, a
        // weighted spacer takes that space instead, so the add buttons stay at the bottom in both
        // cases.
        if (isScanFinished) {
            Spacer(modifier = Modifier.weight(1f))

            // The dialog needs a finished scan, an empty list and the armed flag. A scan that is
            // still running with no results shows only the spinner.
            if (probeList.isEmpty() && probeFlag) {
                AlertDialog(onDismissRequest = {
                    probeFlag = false
                }, confirmButton = {
                    TextButton(onClick = {
                        probeFlag = false
                    }) {
                        WPHSetupScreenComposables.okButtonComposable(this)
                    }
                }, text = {
                    Text(
                        stringResource(id = R.string.cannot_find_any_smart_probe_nearby_please_charge_your_smart_probe_and_remove_from_the_dock),
                        textAlign = TextAlign.Center
                    )
                })
            }
        } else {
            Box(modifier = Modifier.weight(1f)) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }

        // Passes the selected list exactly as this composition received it. It can be empty if
        // nothing is checked.
        Button(
            onClick = { onAdd(selectedProbeList) }, modifier = Modifier
                .fillMaxWidth(0.8f)
                .padding(vertical = 5.dp),
            shape = RoundedCornerShape(25.dp)
        ) {
            WPHSetupScreenComposables.addButtonComposable(this)
        }

        // Uses exact string matching. For example, probeList [A, B, C] with selection [B] calls
        // onSelected(A) and onSelected(C), then onAdd([A, B, C]). onAdd gets the full probeList,
        // including any duplicates.
        OutlinedButton(
            onClick = {
                // select every probe that is not selected yet, then add the whole list
                val filtered = probeList.filter { !selectedProbeList.contains(it) }

                filtered.forEach { address ->
                    onSelected(address)
                }

                onAdd(probeList)
            }, modifier = Modifier
                .fillMaxWidth(0.8f)
                .padding(vertical = 5.dp),
            shape = RoundedCornerShape(25.dp),
            border = BorderStroke(1.dp, MaterialTheme.colors.primary)
        ) {
            WPHSetupScreenComposables.addAllButtonComposable(this)
        }
    }
}

/**
 * Setup path that is given the device's name, address and network credentials.
 */
@SuppressLint("MissingPermission")
@Composable
fun WPHSetupScreen(
    navController: NavController,
    model: WPHViewModel = hiltViewModel(),
    deviceName: String,
    deviceAddress: String,
    ssid: String,
    password: String
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()

    // setupDialogFlag and ssidText are filled together by the toggleProbe callback and drive the
    // message dialog at the bottom of the content.
    var setupDialogFlag by remember { mutableStateOf(false) }
    var ssidText by remember { mutableStateOf("") }

    // Keyed on the lifecycle owner, so init is launched again only if that owner changes. The
    // launch uses the composition's remembered scope, which is cancelled when this screen leaves
    // composition.
    DisposableEffect(lifecycleOwner) {
        scope.launch {
            model.init(
                deviceName = deviceName,
                deviceAddress = deviceAddress,
                ssid = ssid,
                password = password
            )
        }

        onDispose {
            // Runs on leaving composition or on a key change, so the BLE link is dropped whenever
            // this screen goes away.
            model.disconnectBle()
        }
    }

    // The effect restarts each time the connected value changes. It navigates only when the value
    // is true.
    LaunchedEffect(model.isConnected()) {
        if (model.isConnected()) {
            navController.navigate(BottomNavRoute.route) {
                // popUpTo(0) with inclusive clears the whole back stack, so back from the bottom
                // navigation screen does not return to setup.
                popUpTo(0) { inclusive = true }
            }
        }
    }

    Scaffold(topBar = {
        WPHSetupTopBar(
            navController,
            stringResource(id = if (model.getProbeState() == WPHViewModel.ProbeState.LOADING) R.string.connecting_wifi else R.string.wph_setup)
        )
    }) { paddings ->
        when (model.getProbeState()) {
            // Both busy states share one spinner view with the view model's status message.
            WPHViewModel.ProbeState.LOADING, WPHViewModel.ProbeState.PROBE_ADDING -> {
                Box(modifier = Modifier.fillMaxSize()) {
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(paddings),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CircularProgressIndicator()
                        Text(text = model.getStatusMessage())
                        // The progress number appears only when it is above zero, so a progress of
                        // 0 shows just the spinner and message.
                        if (model.getProgress() > 0) {
                            Text(
                                text = model.getProgress().toString(),
                                style = MaterialTheme.typography.h4
                            )
                        }
                    }
                }
            }

            WPHViewModel.ProbeState.OFFLINE -> {
                // The empty onDismissRequest means tapping outside does nothing. Only the button
                // closes the dialog, by popping this screen.
                AlertDialog(onDismissRequest = {}, confirmButton = {
                    TextButton(onClick = {
                        navController.popBackStack()
                    }) {
                        WPHSetupScreenComposables.wifiOkButtonComposable(this)
                    }
                }, text = {
                    WPHSetupScreenComposables.wrongWifiMessageComposable()
                })
            }

            WPHViewModel.ProbeState.ONLINE -> {
                WPHProbeList(
                    paddings,
                    model.getScannedDevices().map { it.name },
                    model.getSelectedDevices().map { it.name },
                    model.isScanFinished(),
                    onSelected = { name ->
                        model.toggleProbe(name) { message ->
                            ssidText = message
                            // A message from toggleProbe is stored first and then the dialog is
                            // raised, so the dialog never shows stale text from an earlier toggle.
                            setupDialogFlag = true
                        }
                    },
                    onRescan = { model.rescan() },
                    onAdd = { probes -> model.addProbeList(deviceName, probes) }
                )
            }

            WPHViewModel.ProbeState.ERROR -> {
                // Like the offline dialog, this one can only be left through its button, which
                // calls rescan before popping back.
                AlertDialog(onDismissRequest = {}, confirmButton = {
                    TextButton(onClick = {
                        model.rescan()
                        navController.popBackStack()
                    }) {
                        WPHSetupScreenComposables.credentialsOkButtonComposable(this)
                    }
                }, text = {
                    Text(model.getStatusMessage())
                })
            }

            else -> {}
        }

        // Drawn after the state branch inside the scaffold content, so it can appear over any
        // state.
        if (setupDialogFlag) {
            AlertDialog(onDismissRequest = {
                setupDialogFlag = false
            }, confirmButton = {
                TextButton(onClick = {
                    setupDialogFlag = false
                }) {
                    WPHSetupScreenComposables.doneButtonComposable(this)
                }
            }, text = {
                Text(
                    ssidText
                )
            })
        }
    }
}

/**
 * Setup path for a device known only by name. It never calls init or disconnectBle, and it draws
 * content only for the LOADING, PROBE_ADDING and ONLINE states.
 */
@SuppressLint("MissingPermission")
@Composable
fun WPHSetupScreen(navController: NavController, deviceName: String) {
    val model: WPHViewModel = hiltViewModel()
    val lifecycleOwner = LocalLifecycleOwner.current

    var setupDialogFlag by remember { mutableStateOf(false) }
    var ssidText by remember { mutableStateOf("") }
    var deviceFlag by remember { mutableStateOf(false) }

    DisposableEffect(lifecycleOwner) {
        // Calls rescan first and then requests the online mode and probe list on every resume,
        // including a return from another screen or from the background.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                model.rescan()
                model.setWPHDeviceOnlineModeAndGetProbeList(deviceName)
            }
        }

        // A newly added observer is brought up to the current lifecycle state. If the screen is
        // already resumed, the ON_RESUME work runs right away.
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            // Removing the observer on dispose stops later resumes from calling into the view
            // model after this screen is gone.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    LaunchedEffect(model.isConnected()) {
        if (model.isConnected()) {
            navController.navigate(
                route = BottomNavRoute.route
            ) {
                popUpTo(0) { inclusive = true }
            }
        }
    }

    Scaffold(topBar = {
        WPHSetupTopBar(navController, stringResource(id = R.string.wph_setup))
    }) { paddingValues ->
        when (model.getProbeState()) {
            WPHViewModel.ProbeState.LOADING, WPHViewModel.ProbeState.PROBE_ADDING -> {
                // Here the padding goes on the full-size Box rather than on the centred Column.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                ) {
                    Column(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CircularProgressIndicator()
                        Text(text = model.getStatusMessage())
                        if (model.getProgress() > 0) {
                            Text(
                                text = model.getProgress().toString(),
                                style = MaterialTheme.typography.h4
                            )
                        }
                    }
                }
            }

            WPHViewModel.ProbeState.ONLINE -> {
                WPHProbeList(
                    paddingValues,
                    model.getScannedDevices().map { it.name },
                    model.getSelectedDevices().map { it.name },
                    model.isScanFinished(),
                    onSelected = { name ->
                        model.toggleProbe(name) { message ->
                            ssidText = message
                            setupDialogFlag = true
                        }
                    },
                    onRescan = { model.rescan() },
                    onAdd = { probes -> model.addProbeList(deviceName, probes) }
                )
            }

            else -> {}
        }
    }

    // Placed outside the Scaffold, so it shows over the whole screen whatever the probe state.
    if (setupDialogFlag) {
        AlertDialog(onDismissRequest = {
            setupDialogFlag = false
        }, confirmButton = {
            TextButton(onClick = {
                setupDialogFlag = false
            }) {
                WPHSetupScreenComposables.confirmButtonComposable(this)
            }
        }, text = {
            Text(
                ssidText
            )
        })
    }
}

/**
 * Top bar shared by both setup screens, with the title centred over the back icon.
 */
@Composable
fun WPHSetupTopBar(navController: NavController, title: String) {
    TopAppBar(
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = MaterialTheme.colors.surface,
        contentColor = MaterialTheme.colors.primary
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            Text(
                text = title.uppercase(),
                modifier = Modifier.align(Alignment.Center),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.h6
            )
            IconButton(
                onClick = {
                    navController.navigate(BottomNavRoute.route)
                },
                modifier = Modifier.align(Alignment.CenterStart)
            ) {
                Icon(Icons.Default.ArrowBack, contentDescription = null)
            }
        }
    }
}
