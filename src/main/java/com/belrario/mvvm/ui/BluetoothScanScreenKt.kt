/*
 * Builds the Bluetooth scan flow as Compose UI: it asks the user to turn Bluetooth on, requests
 * the runtime permissions for the running Android version, and starts a scan through the view
 * model once the screen is resumed with everything granted. The view model's ConnectResult flow
 * drives what is shown: a spinner while idle, a success screen, or a failure dialog, and the top
 * bar's title and alignment follow the same value. The success screen rewrites the advertised
 * device name for display and saves the device through the view model. It navigates onward once
 * the view model's done flag turns true. The order is enable Bluetooth, then permissions, then
 * scan on resume; skipping a step leaves a dialog on screen instead of scan results.
 */
package com.belrario.mvvm.ui

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.belrario.mvvm.ui.NavRoute.BottomNavRoute
import com.belrario.mvvm.ui.NavRoute.ProductSelectRoute
import com.belrario.mvvm.ui.NavRoute.WifiSetupRoute
import com.belrario.mvvm.viewmodel.NavMainViewModel
import com.smartshade_pro.R
import device.model.ConnectResult
import java.util.LinkedHashMap

/**
 * Composes the whole scan screen for one product type. The type string picks the product name and
 * image, is passed to the scan, and decides on success whether Wi-Fi setup follows.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun BluetoothScanScreen(
    navController: NavHostController,
    model: NavMainViewModel = hiltViewModel(),
    type: String
) {
    // Key for the DisposableEffect below, so a new owner gets the observer moved to it and the old
    // one is cleaned up.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Read on first composition. Afterwards it is refreshed by the enable-request result and
    // on every resume, so turning Bluetooth on elsewhere also clears the dialog below.
    var bluetoothEnabled by remember { mutableStateOf(model.isBluetoothEnabled()) }

    // The permission set depends on the API level: Android 12 (S) and later needs BLUETOOTH_SCAN
    // and BLUETOOTH_CONNECT, while older versions need fine location to scan. Both branches call
    // the remember function in the same place, so the state survives recomposition.
    val multiplePermissionResultLauncher: MultiplePermissionsState
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        multiplePermissionResultLauncher =
            rememberMultiplePermissionsState(
                listOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            )
    } else {
        multiplePermissionResultLauncher =
            rememberMultiplePermissionsState(
                listOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            )
    }

    // Launcher for the system "enable Bluetooth" request. Only RESULT_OK goes on to the permission
    // request and refreshes the flag; a cancel leaves bluetoothEnabled false, so the not-enabled
    // dialog stays up.
    val bluetoothRequest = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            multiplePermissionResultLauncher.launchMultiplePermissionRequest()
            bluetoothEnabled = model.isBluetoothEnabled()
        }
    }


    // Collected as Compose state, so each new scan result recomposes the top bar and the Crossfade
    // content.
    val bluetoothScanResult by model.getScanState().collectAsState()


    // Destructured into a string resource id for the product name and a drawable id for its image.
    // Both are used as resource ids further down.
    val (name, image) = model.getProductSize(type)

    // Setup scanning lifecycle
    DisposableEffect(lifecycleOwner) {
        // Ask for Bluetooth or permissions on start, scan once resumed with everything granted
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                // Runs on every start. With Bluetooth already on, permissions are requested
                // directly; otherwise the enable request runs first and its callback asks for
                // permissions afterwards.
                if (model.isBluetoothEnabled()) {
                    multiplePermissionResultLauncher.launchMultiplePermissionRequest()
                } else {
                    bluetoothRequest.launch(
                        Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE
                        )
                    )
                }

            }
            if (event == Lifecycle.Event.ON_RESUME) bluetoothEnabled = model.isBluetoothEnabled()
            // The scan starts only when all three hold: resumed, Bluetooth on, and all permissions
            // granted. Returning to the screen after the permission dialog or the settings page
            // resumes it again, which is when the scan can begin.
            if (event == Lifecycle.Event.ON_RESUME && model.isBluetoothEnabled()) {
                if (multiplePermissionResultLauncher.allPermissionsGranted) {
                    model.scanBluetooth(type)
                }
            }
        }

        // Add the observer to the lifecycle
        lifecycleOwner.lifecycle.addObserver(observer)

        // When the effect leaves the Composition, remove the observer
        onDispose {
            // Without this, the observer would keep firing into a screen that has left the
            // composition and would start scans for it.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }


    Scaffold(
        topBar = { BluetoothScanTopBar(navController, bluetoothScanResult, name) }
    ) { paddings ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddings),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
                // Checked in priority order: the disabled-Bluetooth dialog first, then scan
                // content when everything is granted, and permission dialogs last. The empty
                // onDismissRequest means an outside tap or back press does not close the dialog;
                // only OK does, and it leaves for product selection.
                if (!bluetoothEnabled) {
                    AlertDialog(
                        onDismissRequest = {},
                        confirmButton = {
                            TextButton(onClick = {
                                navController.navigate(route = ProductSelectRoute.route)
                            },
                                content = BluetoothScanComposables.okButtonLambda
                            )
                        },
                        text = BluetoothScanComposables.bluetoothNotEnabledLambda,
                    )
                } else if (multiplePermissionResultLauncher.allPermissionsGranted) {
                    // Crossfade animates between results as the value changes. Idle shows a
                    // spinner, Success shows the found device, and Failure shows a dialog; any
                    // other ConnectResult subtype renders nothing.
                    Crossfade(bluetoothScanResult) { scanResult ->
                        when (scanResult) {
                            is ConnectResult.Idle -> {
                                CircularProgressIndicator()
                            }
                            is ConnectResult.Success -> {
                                // Receives the device name and address carried by the Success
                                // result, along with the resource ids resolved from the type.
                                ScanSuccessScreen(
                                    navController,
                                    model,
                                    nameResId = name,
                                    imageResId = image,
                                    deviceName = scanResult.deviceName,
                                    deviceAddress = scanResult.deviceAddress,
                                    type = type
                                )
                            }
                            is ConnectResult.Failure -> {
                                // Shown when the scan reports Failure; OK returns to product
                                // selection so the user can pick again.
                                AlertDialog(
                                    onDismissRequest = {},
                                    confirmButton = {
                                        TextButton(
                                            onClick = { navController.navigate(route = ProductSelectRoute.route) },
                                            content = BluetoothScanComposables.okButtonAltLambda
                                        )
                                    },
                                    title = BluetoothScanComposables.oopsLambda,
                                    text = BluetoothScanComposables.noDevicesFoundLambda
                                )
                            }

                            else -> {}
                        }
                    }
                } else {

                    // The rationale flag is true after the user has denied at least once. The
                    // dialog appears only once a request has actually been made, and Accept asks
                    // again.
                    if (multiplePermissionResultLauncher.shouldShowRationale) {
                        if (multiplePermissionResultLauncher.permissionRequested)
                            AlertDialog(
                                onDismissRequest = {},
                                confirmButton = {
                                    TextButton(onClick = {
                                        multiplePermissionResultLauncher.launchMultiplePermissionRequest()
                                    },
                                        content = BluetoothScanComposables.acceptButtonLambda
                                    )
                                },
                                text = BluetoothScanComposables.permissionsMessageLambda
                            )
                    } else {
                        // Once the permissions were requested and denied without a rationale,
                        // point the user to the app settings
                        if (!multiplePermissionResultLauncher.permissionRequested) {
                        } else {
                            // Read here during composition, because a composition local cannot be
                            // read inside the onClick lambda.
                            val context = LocalContext.current
                            AlertDialog(
                                onDismissRequest = {},
                                confirmButton = {
                                    TextButton(onClick = {
                                        Intent(
                                            ACTION_APPLICATION_DETAILS_SETTINGS
                                        ).also {
                                            // Builds a "package:<this app's package>" URI so the
                                            // settings screen opens this app's details page, where
                                            // permissions can be granted by hand.
                                            val uri = Uri.fromParts("package", context.packageName, null)
                                            it.data = uri
                                            context.startActivity(it)
                                        }
                                    },
                                        content = BluetoothScanComposables.okDialogButtonLambda
                                    )
                                },
                                text = BluetoothScanComposables.permissionRationaleLambda
                            )
                        }
                    }
                }
        }
    }
}
/**
 * Draws the top bar for the scan screen. The current scan result switches the title text and
 * alignment, and adds spacing on the action side.
 */
@Composable
fun BluetoothScanTopBar(navController: NavHostController, bluetoothScanResult: ConnectResult, name:Int) {

    // Taken from the Material theme so the bar matches the app's primary colour pair.
    val containerColor = MaterialTheme.colors.primary
    val contentColor = MaterialTheme.colors.onPrimary

    TopAppBar(
        title = {
            val titleString = stringResource(name)
            val formattedString =  if (bluetoothScanResult is ConnectResult.Success) {
                    // On success the title is the fixed scan_device text, centred. Otherwise it is
                    // scanning_s filled with the product name and start-aligned. Both forms are
                    // upper-cased before display.
                    stringResource(R.string.scan_device)
                } else stringResource(R.string.scanning_s, titleString)
            Text(
                text = formattedString.uppercase(),
                modifier = Modifier.fillMaxWidth(),
                fontWeight = FontWeight.Bold,
                textAlign = if (bluetoothScanResult is ConnectResult.Success) {
                    TextAlign.Center
                } else TextAlign.Start
            )
        },
        navigationIcon = {
            IconButton(
                onClick = {
                    navController.navigate(route = BottomNavRoute.route) {
                        // Navigates to the bottom-nav route and pops up to and including its
                        // existing entry, so the back stack keeps only one copy of it.
                        popUpTo(BottomNavRoute.route) {
                            inclusive = true
                        }
                    }
                },
                modifier = Modifier.size(dimensionResource(id = android.R.dimen.app_icon_size)),
                content = BluetoothScanComposables.scanIconLambda
            )
        },
        actions = {
            if (bluetoothScanResult is ConnectResult.Success) {
                // Only on success, when the title is centred, reserves a square the size of the
                // app icon plus barHeight on the action side.
                Spacer(
                    modifier = Modifier.size(
                        dimensionResource(id = android.R.dimen.app_icon_size) + barHeight
                    )
                )
            }
        },
        backgroundColor = containerColor,
        contentColor = contentColor
    )
}

/**
 * Shows the found device with its image, a check mark and a display name, and offers buttons that
 * save it through the view model. Which buttons appear depends on whether the view model knows the
 * type. Navigation does not happen in the click handlers; it is left to the LaunchedEffect, which
 * acts once isDone() reports true.
 */
@Composable
fun ScanSuccessScreen(
    navController: NavHostController,
    viewModel: NavMainViewModel,
    nameResId: Int,
    imageResId: Int,
    deviceName: String,
    deviceAddress: String,
    type: String
){
    // Keyed on the current isDone() value, so the effect restarts whenever that value differs
    // after recomposition. It navigates only once done: known types go to Wi-Fi setup with type,
    // name and address as path segments, and other types return to the bottom navigation.
    LaunchedEffect(viewModel.isDone()){
        if(viewModel.isDone()){
            if(viewModel.isKnownType(type)){
                // Builds the route with type, device name and address as path segments plus a
                // trailing slash. For example, type "X", name "WPH-12" and address "AA:BB" become
                // WifiSetupRoute.route + "/X/WPH-12/AA:BB/".
                navController.navigate(route = WifiSetupRoute.route + "/$type/$deviceName/$deviceAddress" + "/")
            }else{
                navController.navigate(route = BottomNavRoute.route){
                    popUpTo(BottomNavRoute.route){
                        inclusive = true
                    }
                }
            }
        }

    }

    // Per-type image override: "Smart Probe" uses its own drawable, and every other type falls
    // back to imageResId.
    val imageAlt = mapOf(
        "Smart Probe" to R.drawable.smart_probe_2
    )

    // Patterns of advertised device names and the replacement used for display
    val regex = hashMapOf(
        "WPH-(.*)" to "$1",
        "BBQ ProbeE (.*)" to "MPS-00$1",
    )

    // Stacks the heading, the weighted device column and the button area down the full screen,
    // centred both ways.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 10.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.scanning_complete),
            style = MaterialTheme.typography.h5,
            modifier = Modifier
                .fillMaxWidth(),
            textAlign = TextAlign.Center
        )

        // weight(1f) lets this column take the space left between the heading and the buttons.
        // Inside it, the image takes the rest of the space after the fixed-size icon and text.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.weight(1f)
        ) {
            Image(
                painter = painterResource(id = imageAlt[type] ?: imageResId),
                contentDescription = "",
                modifier = Modifier.weight(1f)
            )
            Icon(
                imageVector = Icons.Filled.CheckCircle,
                contentDescription = "",
                modifier = Modifier
                    .size(100.dp),
                tint = colorResource(id = R.color.smart_probe_green_color)
            )
            // Collects the patterns that match the whole name. matches() needs a full match, and
            // the two patterns begin with different fixed prefixes, so at most one entry can be
            // added and the iteration order of the HashMap does not change the result.
            var finalDeviceName = deviceName
            val regexAlt = LinkedHashMap<String, String>()
            for((key,value) in regex){
                if(key.toRegex().matches(deviceName)){
                    regexAlt[key] = value
                }
            }
            if(regexAlt.isNotEmpty()){
                val rex = regexAlt.keys.first().toRegex()
                val value = regexAlt.values.first()
                // Replaces the full match with the template. For example, "WPH-A1" becomes "A1"
                // and "BBQ ProbeE 12" becomes "MPS-0012". A name that matches neither pattern is
                // shown unchanged.
                finalDeviceName = rex.replace(deviceName,value)
            }

            // found_s is filled with the product name, a space and the display name. Only the
            // display uses the rewritten name; the save calls get the raw deviceName.
            Text(
                text = stringResource(
                    id = R.string.found_s,
                    stringResource(id = nameResId) + " " + finalDeviceName
                )
            )
        }

        // Unknown types get Back and Done buttons. Known types get the Wi-Fi setup button, and
        // navigation then waits for the done flag in the effect above.
        if(!viewModel.isKnownType(type)){

            // Unknown types get two circular buttons side by side, each with its label underneath.
            Row(
                horizontalArrangement = Arrangement.Center,
                modifier = Modifier.fillMaxWidth()
            ) {
                Column {
                    // Back pops one entry off the back stack and does not save anything.
                    Button(
                        onClick = {
                            navController.navigateUp()
                        },
                        modifier = Modifier.size(50.dp),
                        shape = CircleShape,
                        contentPadding = PaddingValues(0.dp),
                        content = BluetoothScanComposables.buttonIconLambda
                    )
                    Text(
                        text = stringResource(id = R.string.back),
                        color = MaterialTheme.colors.onPrimary
                    )
                }
                Column {
                    // Done passes the raw name through the view model's name normalizer and saves
                    // it with the address. Leaving the screen then depends on isDone() turning
                    // true in the effect above.
                    Button(
                        onClick = {
                            val productNameTB = viewModel.getNameNormalizer()(deviceName)
                            viewModel.saveDevice(deviceName,deviceAddress,productNameTB)
                        },
                        modifier = Modifier.size(50.dp),
                        shape = CircleShape,
                        contentPadding = PaddingValues(0.dp),
                        content = BluetoothScanComposables.buttonAltIconLambda
                    )
                    Text(
                        text = stringResource(id = R.string.done),
                        color = MaterialTheme.colors.onPrimary
                    )
                }
            }
        }else{
            // Known types save the name and address without the normalized name. The effect then
            // goes to Wi-Fi setup once done.
            Button(
                onClick = {
                    viewModel.saveDevice(deviceName, deviceAddress)
                },
                modifier = Modifier.height(50.dp).fillMaxWidth(0.8f),
                shape = RoundedCornerShape(25.dp),
                content = BluetoothScanComposables.setupWifiButtonLambda
            )
        }
    }
}
