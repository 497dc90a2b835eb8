/*
 * Walks the user through choosing a 2.4 GHz Wi-Fi network and password for a device, then hands
 * them on to a type-specific route. WifiSetupScreen decides whether to scan at once or, when
 * wifiDialogDismissed is true, to first wait for the view model to report whether the named device
 * already has Wi-Fi settings. WifiScanningScreen asks for fine location permission, starts the
 * scan through the view model and holds the ScanState that the scan callback delivers. On Success
 * it shows WifiCredentialsInputScreen, which builds the navigation route from the chosen SSID, the
 * password and the device details.
 */
package com.belrario.Device.smartprobe

import android.Manifest
import android.annotation.SuppressLint
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ListItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavHostController
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionRequired
import com.google.accompanist.permissions.rememberPermissionState
import com.belrario.mvvm.ui.NavRoute
import com.belrario.mvvm.viewmodel.NavMainViewModel
import kotlinx.coroutines.flow.collectLatest
import device.model.ScanState
import com.smartshade_pro.R


/**
 * Shows the filtered scan results and a password field, then navigates to the route for the type's
 * label with the device and credentials as query parameters.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun WifiCredentialsInputScreen(
    navController: NavHostController,
    viewModel: NavMainViewModel,
    wifiScanResult: ScanState,
    type: String,
    deviceName: String,
    deviceAddress: String,
    paddingValues: PaddingValues
) {
    // Only a tap on a list row sets this, because the field below is read-only, so typing never
    // changes it.
    var networkName by remember {
        mutableStateOf("")
    }

    var password by remember { mutableStateOf("") }
    // Toggled by the trailing eye icon; it switches the password field between plain text and
    // masked dots.
    var isPasswordVisible by remember { mutableStateOf(false) }

    // Set when the user tries to continue with a blank network name or password
    var isSetupEnabled by remember {
        mutableStateOf(false)
    }
    val theme = MaterialTheme.colors

    // This 30% alpha tint is shared by the list border and the unfocused indicator of both text
    // fields.
    val light = theme.onSurface.copy(alpha = 0.3f)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(horizontal = 20.dp)
    ) {
        Spacer(modifier = Modifier.height(20.dp))


        // The list takes 40% of the column's height and scrolls inside it, leaving room for the
        // fields and buttons below.
        Surface(
            modifier = Modifier.fillMaxHeight(0.4f),
            shape = MaterialTheme.shapes.large,
            border = BorderStroke(1.dp, light)
        ) {
            LazyColumn {
                // Only 2.4 GHz networks with a non-blank SSID are offered
                val sortedResults = if (wifiScanResult is ScanState.Success) {
                    // A 2437 MHz network is kept and a 5180 MHz one is dropped; the bounds admit
                    // 2400 through 2500. Each scan result gives its own row, so an SSID reported
                    // by several access points is listed several times. sortedBy on SSID compares
                    // strings by character code, so "Zeta" sorts before "alpha".
                    wifiScanResult.results.filter {
                        val frequency = it.frequency
                        frequency >= 2400 && frequency < 2501 && it.SSID.isNotBlank()
                    }.sortedBy {
                        it.SSID
                    }
                } else {
                    // Any state other than Success leaves the list empty.
                    emptyList()
                }
                items(sortedResults) { result ->
                    ListItem(modifier = Modifier.clickable {
                        networkName = result.SSID
                    }) {
                        Text(text = result.SSID)
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(20.dp))
        Text(text = "Network Name")
        // With readOnly set, onValueChange is not fired by typing, so the name can only come from
        // the list.
        TextField(
            value = networkName,
            onValueChange = {
                networkName = it
            },
            modifier = Modifier.fillMaxWidth(),
            readOnly = true,
            singleLine = true,
            colors = TextFieldDefaults.textFieldColors(unfocusedIndicatorColor = light)
        )
        Spacer(modifier = Modifier.height(20.dp))
        Text(text = stringResource(R.string.network_password))
        TextField(
            value = password,
            onValueChange = {
                password = it
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(text = "Password") },
            trailingIcon = {
                IconButton(onClick = {
                    isPasswordVisible = !isPasswordVisible
                }) {
                    Icon(
                        imageVector = if (isPasswordVisible) {
                            Icons.Default.Visibility
                        } else {
                            Icons.Default.VisibilityOff
                        }, contentDescription = ""
                    )
                }
            },
            visualTransformation = if (isPasswordVisible) {
                VisualTransformation.None
            } else {
                PasswordVisualTransformation()
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            singleLine = true,
            colors = TextFieldDefaults.textFieldColors(unfocusedIndicatorColor = light)
        )
        // The weighted spacer takes the leftover height in the Column, pushing both buttons to the
        // bottom of the screen.
        Spacer(modifier = Modifier.weight(1f))
        // isBlank treats whitespace-only input as empty, so a password of "   " also opens the
        // reminder dialog.
        Button(onClick = {
            if (networkName.isBlank() || password.isBlank()) {
                isSetupEnabled = true
            } else {
                val label =
                    viewModel.getTypeLabel(type)

                // A null or blank label means no route can be built, and the tap then does
                // nothing.
                if (label != null && label.isNotBlank()) {
                    // Uri.Builder percent-encodes each value, so names or passwords containing
                    // spaces or '&' survive. The result has the form
                    // "label?device=…&deviceAddress=…&ssid=…&password=…" and
                    // must match a destination declared under that label.
                    val routeUri = Uri.Builder()
                        .path(label)
                        .appendQueryParameter("device", deviceName)
                        .appendQueryParameter("deviceAddress", deviceAddress)
                        .appendQueryParameter("ssid", networkName)
                        .appendQueryParameter("password", password)
                        .build()
                        .toString()
                    navController.navigate(routeUri)
                }
            }
        }, modifier = Modifier
            .fillMaxWidth(0.8f)
            .align(Alignment.CenterHorizontally), shape = RoundedCornerShape(25.dp)) {
            Text(text = "Connect")
        }
        Spacer(modifier = Modifier.height(10.dp))
        // The new results arrive through the callback that WifiScanningScreen registered, which
        // replaces its wifiScanResult and recomposes this screen.
        OutlinedButton(
            onClick = {
                viewModel.startWifiScan()
            },
            modifier = Modifier
                .fillMaxWidth(0.8f)
                .align(Alignment.CenterHorizontally),
            shape = RoundedCornerShape(25.dp),
            border = BorderStroke(1.dp, MaterialTheme.colors.onBackground)
        ) {
            Text(text = "Rescan")
        }

        Spacer(modifier = Modifier.height(10.dp))
    }

    // onDismissRequest does nothing, so only the OK button closes the reminder.
    if (isSetupEnabled) {
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                TextButton(onClick = { isSetupEnabled = false }) {
                    Text(text = "OK")
                }
            },
            text = { Text(text = "Please enter the network name and password.") }
        )
    }
}

/**
 * Top bar whose back arrow returns to the bottom navigation route instead of popping one screen.
 */
@Composable
fun WifiScanTopBar(navController: NavHostController) {
    val backgroundColor = MaterialTheme.colors.background
    val contentColor = MaterialTheme.colors.onBackground
    TopAppBar(
        title = {
            Text(text = "Wi-Fi Setup")
        },
        navigationIcon = {
            IconButton(
                onClick = {
                    navController.navigate(NavRoute.BottomNavRoute.route) {
                        // Inclusive popUpTo removes the existing bottom navigation entry and
                        // everything above it, so the navigate call leaves exactly one copy on the
                        // back stack.
                        popUpTo(NavRoute.BottomNavRoute.route) { inclusive = true }
                    }
                }
            ) {
                Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
            }
        },
        actions = {},
        backgroundColor = backgroundColor,
        contentColor = contentColor
    )
}


/**
 * Ties the location permission and the scan to the host lifecycle, then chooses between a spinner,
 * an error message or the credentials screen based on the latest ScanState.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun WifiScanningScreen(
    navController: NavHostController,
    viewModel: NavMainViewModel,
    type: String,
    deviceName: String,
    deviceAddress: String
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // It starts as Idle, which shows the spinner until the callback registered on resume delivers
    // the first result.
    var wifiScanResult by remember { mutableStateOf<ScanState>(ScanState.Idle) }
    val locationPermissionState = rememberPermissionState(
        permission = Manifest.permission.ACCESS_FINE_LOCATION
    )
    // Keyed on lifecycleOwner, so a different owner removes the old observer and registers a new
    // one.
    DisposableEffect(lifecycleOwner) {
        // Adding the observer to a lifecycle that is already resumed replays ON_START and
        // ON_RESUME. A screen that appears while the app is in the foreground therefore still
        // requests the permission and starts a scan.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                // This runs on every start, including each return from the background, not only
                // the first time.
                locationPermissionState.launchPermissionRequest()
            }
            // ON_RESUME follows ON_START, and the scan starts only when the permission is held.
            // The callback is registered before startWifiScan so that no result arrives without a
            // receiver.
            if (event == Lifecycle.Event.ON_RESUME && locationPermissionState.hasPermission) {
                viewModel.setCallback { result ->
                    wifiScanResult = result
                }
                viewModel.startWifiScan()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // The scan is stopped under the same permission condition that was needed to start it.
            if (locationPermissionState.hasPermission) {
                viewModel.stopWifiScan()
            }
        }
    }

    Scaffold(topBar = {
        WifiScanTopBar(navController)
    }) { paddings ->
        PermissionRequired(
            permissionState = locationPermissionState,
            permissionNotGrantedContent = {
                if (locationPermissionState.permissionRequested && locationPermissionState.shouldShowRationale) {
                    AlertDialog(
                        onDismissRequest = {},
                        confirmButton = {
                            TextButton(onClick = { locationPermissionState.launchPermissionRequest() }) {
                                Text(text = "Grant")
                            }
                        },
                        text = { Text(text = "Location permission is required to scan for Wi-Fi networks.") }
                    )
                }
            },
            permissionNotAvailableContent = {}) {
            // A local val copy is needed because the delegated state property can't be smart-cast
            // in the branches below.
            val result = wifiScanResult
            if (result is ScanState.Idle) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator()
                }
            } else if (result !is ScanState.Success) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(text = stringResource(id = R.string.wifi_scan_error))
                }
            } else {
                WifiCredentialsInputScreen(
                    navController = navController,
                    viewModel = viewModel,
                    wifiScanResult = wifiScanResult,
                    type = type,
                    deviceName = deviceName,
                    deviceAddress = deviceAddress,
                    paddingValues = paddings
                )
            }
        }
    }
}

/**
 * Entry point that either scans at once or, for a device that already has Wi-Fi settings, first
 * asks whether to set it up again.
 */
@Composable
fun WifiSetupScreen(
    navController: NavHostController,
    viewModel: NavMainViewModel,
    type: String,
    deviceName: String,
    deviceAddress: String,
    wifiDialogDismissed: Boolean
) {
    // null means the view model hasn't answered yet, and the spinner below is shown until it does.
    var isDeviceWiFi by remember {
        mutableStateOf<Boolean?>(null)
    }
    var isScanning by remember {
        // remember reads wifiDialogDismissed only on first composition, so later changes to that
        // argument don't restart the scan.
        mutableStateOf(!wifiDialogDismissed)
    }
    // The constant key runs this once per time the composable enters composition. collectLatest
    // keeps collecting, so later emissions also update isDeviceWiFi until the screen leaves
    // composition.
    LaunchedEffect(true) {
        viewModel.isDeviceGotWiFiSettings(deviceName).collectLatest {
            isDeviceWiFi = it
        }
    }
    if (isScanning) {
        WifiScanningScreen(
            navController = navController,
            viewModel = viewModel,
            type = type,
            deviceName = deviceName,
            deviceAddress = deviceAddress
        )
    } else {
        // Yes switches to scanning; No skips Wi-Fi setup and goes to the type's route with only
        // the device parameter.
        if (isDeviceWiFi == true) {
            AlertDialog(
                onDismissRequest = {},
                confirmButton = {
                    TextButton(onClick = { isScanning = true }) {
                        Text(text = "Yes")
                    }
                },
                dismissButton = {
                    TextButton(onClick = {
                        val label = viewModel.getTypeLabel(type)
                        if (label != null && label.isNotBlank()) {
                            // This builds a route of the form "label?device=…" with no
                            // credentials, unlike the route built by the Connect button.
                            val routeUri = Uri.Builder()
                                .path(label)
                                .appendQueryParameter("device", deviceName)
                                .build()
                                .toString()
                            navController.navigate(routeUri)
                        }
                    }) {
                        Text(text = "No")
                    }
                },
                title = { Text(text = "Set up Wi-Fi again?") }
            )
        } else if (isDeviceWiFi == false) {
            // This state write during composition triggers a recomposition that takes the scanning
            // branch. Nothing here sets isScanning back to false.
            isScanning = true
        } else {
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }
}
