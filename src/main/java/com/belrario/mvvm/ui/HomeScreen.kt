/*
 * Shows the home screen's device list and runs the Bluetooth permission, enable and scan flow
 * around it. HomeScreen drops ignored device types, then shows the list, a first-device prompt, or
 * a spinner while viewModel.isDone() is false. DevicesListScreen ties scanning to the lifecycle:
 * on ON_START it requests missing permissions, asks for Bluetooth to be enabled, or calls
 * scanBLEDevices; on ON_STOP or disposal it cancels the BLE job. The shouldLaunchBluetoothEnable
 * flag is set in several places and read by one LaunchedEffect, which alone opens the system
 * enable prompt. Each DeviceItem reads scan results and Wi-Fi states from the view model to draw
 * connectivity badges and to decide whether the device can be opened.
 */
package com.belrario.mvvm.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.PermissionRequired
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.PermissionsRequired
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.accompanist.permissions.rememberPermissionState
import com.belrario.mvvm.viewmodel.NavMainViewModel
import com.smartshade_pro.R
import device.model.CloudDevice
import device.model.startDeviceActivity
import java.util.Locale
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Card for one device. The product image is getProductSize(type).second, read as a drawable id
 * where 0 means no image. The label is getProductSize(type).first, used as a string resource id.
 */
@Composable
@SuppressLint("MissingPermission")
fun DeviceItem(cloudDevice: CloudDevice, navController: NavController, viewModel: NavMainViewModel) {
    // Resolved when the item first composes, and recomputed whenever cloudDevice.type changes for
    // the same item.
    val deviceImage by remember(cloudDevice.type) { mutableStateOf(viewModel.getProductSize(cloudDevice.type).second) }
    // Read here during composition, because the onClick lambdas below cannot read composition
    // locals.
    val context = LocalContext.current
    // Set to true when the open button finds the device neither in the Bluetooth scan nor online
    // over Wi-Fi. Only the dialog's confirm button sets it back to false.
    var showDialog by remember { mutableStateOf(false) }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 5.dp)
    ) {
        Column {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(500.dp)
                    .background(
                        Brush.verticalGradient(
                            listOf(MaterialTheme.colors.primary, MaterialTheme.colors.primaryVariant)
                        )
                    )
            ) {
                // getTypeStatusProvider yields a triple: first is a route prefix, second builds an
                // optional query string, and third is a readiness check. A type with no entry gets
                // no navigation icon.
                val iconDrawable = viewModel.getTypeIcon(cloudDevice.type)
                val typeEntry = viewModel.getTypeStatusProvider(cloudDevice.type)

                // Evaluated during composition, so the icon appears or disappears only when this
                // item recomposes.
                val isReady = if (typeEntry != null) {
                    typeEntry.third.invoke(cloudDevice, viewModel)
                } else false

                // Both are needed. A type that has a status provider but no icon drawable shows
                // nothing here.
                if (iconDrawable != null && isReady) {
                    IconButton(
                        onClick = {
                            val entry = viewModel.getTypeStatusProvider(cloudDevice.type)
                            if (entry != null) {
                                // The provider is looked up again at click time. For example,
                                // prefix "timer", name "A1" and query "x=1" give "timer/A1/?x=1".
                                // A null query gives "timer/A1/", so the trailing slash is kept in
                                // both forms.
                                val query = entry.second.invoke(cloudDevice, viewModel)
                                val route = if (query != null)
                                    "${entry.first}/${cloudDevice.name}/?$query"
                                else
                                    "${entry.first}/${cloudDevice.name}/"
                                navController.navigate(route)
                            }
                        },
                        modifier = Modifier.align(Alignment.TopStart)
                    ) {
                        Icon(
                            painter = painterResource(id = iconDrawable),
                            contentDescription = "",
                            modifier = Modifier.size(40.dp)
                        )
                    }
                }
                // Shown for every device, whatever its readiness or connectivity.
                IconButton(
                    onClick = {
                        shareDeviceInfo(cloudDevice, navController, viewModel)
                    },
                    modifier = Modifier.align(Alignment.TopEnd),
                    content = {
                        Icon(
                            imageVector = Icons.Filled.Share,
                            contentDescription = null
                        )
                    }
                )
                // Skipping id 0 keeps painterResource from being called with an id that has no
                // drawable.
                if (deviceImage != 0) {
                    Image(
                        painter = painterResource(id = deviceImage),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .fillMaxSize(0.9f),
                        contentScale = ContentScale.Crop
                    )
                }
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = 10.dp)
                ) {
                    // Locale.ROOT makes the uppercasing the same on every device locale, so for
                    // example a Turkish locale does not change how "i" is mapped.
                    Text(
                        text = cloudDevice.nickName.uppercase(Locale.ROOT),
                        color = MaterialTheme.colors.onPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.h6
                    )
                    Text(text = stringResource(viewModel.getProductSize(cloudDevice.type).first))
                    Spacer(modifier = Modifier.height(10.dp))
                }
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 10.dp, bottom = 10.dp)
                ) {
                    // Shown when the device was found in the current Bluetooth scan
                    if (viewModel.getScanResultList().any { it.name == cloudDevice.name }) {
                        Image(
                            painter = painterResource(id = R.drawable.bluetooth_3x),
                            contentDescription = "",
                            modifier = Modifier.size(30.dp)
                        )
                    }

                    // A map lookup returns null for a name it does not hold. Comparing with true
                    // treats a missing name the same as offline.
                    if (viewModel.getWifiStates()[cloudDevice.name] == true) {
                        Image(
                            painter = painterResource(id = R.drawable.wifi_96),
                            contentDescription = "",
                            modifier = Modifier.size(30.dp)
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(1.dp))
            // Opens the device over Bluetooth or Wi-Fi, or shows the dialog when neither path
            // exists.
            Button(
                onClick = {
                    val address = viewModel.getScanResultList()
                        .firstOrNull { it.name == cloudDevice.name }?.address
                    val target = if (address != null) cloudDevice.copy(deviceAddress = address) else cloudDevice
                    if (address == null && viewModel.getWifiStates()[cloudDevice.name] != true) {
                        // Reached only when no scan result matches the device name and its Wi-Fi
                        // state is not true.
                        showDialog = true
                    } else {
                        // When the type has an argument builder, its arguments are built from the
                        // original cloudDevice, not from the copy. The activity itself is started
                        // on target, which carries the scanned address when one was found.
                        viewModel.getArgumentBuilders()[cloudDevice.type]?.let {
                            target.startDeviceActivity(context, it(cloudDevice, viewModel))
                        } ?: target.startDeviceActivity(context)
                    }
                },
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary)
            ) {
                HomeScreenLambdas.lambda2(this)
            }
        }
    }

    // onDismissRequest does nothing, so tapping outside or pressing back leaves the dialog open.
    // Only the confirm button closes it.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { },
            confirmButton = {
                TextButton(onClick = {
                    showDialog = false
                }) {
                    HomeScreenLambdas.lambda3(this)
                }
            },
            text = {
                HomeScreenLambdas.lambda4()
            }
        )
    }
}

/**
 * Sends the device, its stored Wi-Fi settings and the current scan list to the device settings
 * route as navigation arguments.
 */
private fun shareDeviceInfo(
    device: CloudDevice,
    navController: NavController,
    viewModel: NavMainViewModel,
) {
    // Builds a route like "<DeviceInfo>?device={json}&body=...&list=[...]". body is added only
    // when getWifiSettings has the device name, with newlines removed. list is added only
    // when the scan list is non-empty.
    val deviceArg = Json.encodeToString(device)
    // If getWifiSettings has no entry for the name, the let block is skipped and bodyArg becomes
    // an empty string.
    val bodyArg = viewModel.getWifiSettings()[device.name]?.let {
        "&body=${it.replace("\n", "")}"
    } ?: ""
    val listArg = if (viewModel.getScanResultList().isNotEmpty())
        "&list=${Json.encodeToString(viewModel.getScanResultList())}"
    else ""

    // With no Wi-Fi settings and an empty scan list, only "?device=" plus the device JSON follows
    // the route prefix.
    val shareUrl = "${NavRoute.DeviceSettingRoute.route}?device=$deviceArg$bodyArg$listArg"

    navController.navigate(shareUrl)
}

/**
 * Hosts the device list and owns the permission and Bluetooth state for it. Scans start only after
 * the needed permissions are granted and Bluetooth is on.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun DevicesListScreen(
    devices: List<CloudDevice>,
    navController: NavController,
    viewModel: NavMainViewModel,
    refreshWiFiStates: () -> Unit
) {

    val lifecycleOwner = LocalLifecycleOwner.current

    val locationPermissionState = rememberPermissionState(
        permission = Manifest.permission.ACCESS_FINE_LOCATION
    )

    // Only one of these two states is acted on, chosen by isAndroid12OrAbove. Both are still
    // remembered on every API level.
    val bleScanningPermissionState = rememberMultiplePermissionsState(
        permissions = listOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
        )
    )

    // On API 31 and above the flow uses BLUETOOTH_SCAN and BLUETOOTH_CONNECT; below that it uses
    // fine location.
    val isAndroid12OrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    // Setting this to true queues a Bluetooth-enable prompt, which the LaunchedEffect keyed on
    // this flag then launches.
    var shouldLaunchBluetoothEnable by remember { mutableStateOf(false) }

    // Handles the result of the Bluetooth-enable prompt. Any result other than RESULT_OK sets the
    // flag again, so the prompt keeps reappearing until the user enables Bluetooth.
    val bluetoothContract =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // If a permission request was launched here, scanning waits. It starts later
                // through the permission-keyed effects or the next ON_START.
                if (requestMissingPermissions(
                        isAndroid12OrAbove,
                        locationPermissionState,
                        bleScanningPermissionState,
                    )
                ){
                    return@rememberLauncherForActivityResult
                }
                // Either permission set is enough here, so on older devices a granted location
                // permission lets the scan start.
                if (locationPermissionState.hasPermission ||
                    bleScanningPermissionState.allPermissionsGranted
                ) {
                    with(viewModel) {
                        scanBLEDevices()
                    }
                }
            } else {
                shouldLaunchBluetoothEnable = true
            }
        }


    // Keyed on lifecycleOwner, so a new owner registers a new observer. When an observer is added,
    // Lifecycle delivers the events that lead up to the current state, so ON_START runs at once if
    // the owner has already started.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                // A scan or enable prompt happens only when no request was just launched and at
                // least one permission set is granted.
                if (!requestMissingPermissions(
                        isAndroid12OrAbove,
                        locationPermissionState,
                        bleScanningPermissionState,
                    ) &&
                    (locationPermissionState.hasPermission || bleScanningPermissionState.allPermissionsGranted)
                ) {
                    if (!viewModel.isBluetoothEnabled()) {
                        shouldLaunchBluetoothEnable = true
                    } else {
                        with(viewModel) {
                            scanBLEDevices()
                        }
                    }
                }
                // Runs on every ON_START, whatever the permission or Bluetooth state.
                refreshWiFiStates()
            }
            if (event == Lifecycle.Event.ON_STOP) {
                with(viewModel) {
                    cancelBleJob()
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer and cancelling the BLE job stops any scan when this screen leaves
        // composition, even if ON_STOP never came.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            with(viewModel) {
                cancelBleJob()
            }
        }
    }

    // Runs on first composition and again each time hasPermission changes. On older devices it
    // acts only when the permission is granted and shouldShowRationale is also true.
    LaunchedEffect(locationPermissionState.hasPermission) {
        if (!isAndroid12OrAbove && locationPermissionState.hasPermission) {
            if (locationPermissionState.shouldShowRationale) {
                if (!viewModel.isBluetoothEnabled()) {
                    shouldLaunchBluetoothEnable = true
                } else {
                    with(viewModel) {
                        scanBLEDevices()
                    }
                }
            }
        }
    }

    // Works like the location effect above but for API 31 and above, and it depends on
    // allPermissionsGranted together with shouldShowRationale.
    LaunchedEffect(bleScanningPermissionState.allPermissionsGranted) {

        if (isAndroid12OrAbove && bleScanningPermissionState.allPermissionsGranted) {
            if (bleScanningPermissionState.shouldShowRationale) {
                if (!viewModel.isBluetoothEnabled()) {
                    shouldLaunchBluetoothEnable = true
                } else {
                    with(viewModel) {
                        scanBLEDevices()
                    }
                }

            }
        }
    }

    // The flag is reset before launching, so a later change to true starts this effect again. For
    // example, true starts it, it writes false and launches the prompt, and a declined result sets
    // true, which starts it again.
    LaunchedEffect(shouldLaunchBluetoothEnable) {
        if (shouldLaunchBluetoothEnable) {
            shouldLaunchBluetoothEnable = false
            bluetoothContract.launch(
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            )
        }
    }



    // No item keys are given, so each item's remembered state, such as showDialog, follows its
    // position in the list.
    LazyColumn {
        items(devices) { device ->
            DeviceItem(cloudDevice = device, navController, viewModel)
        }
    }


    // Composed after the list, so its dialogs are shown over the device cards.
    PermissionRequestHandling(
        isAndroid12OrAbove = isAndroid12OrAbove,
        locationPermissionState = locationPermissionState,
        bleScanningPermissionState = bleScanningPermissionState
    )

}

/**
 * Removes ignored types before choosing what to show, so an account with only ignored types is
 * treated as having no devices.
 */
@Composable
fun HomeScreen(
    rootNavController: NavController,
    viewModel: NavMainViewModel,
    openSelect: () -> Unit,
    refreshWiFiStates: () -> Unit,
    devices: List<CloudDevice>
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
         val filteredDevices = devices.filter { device ->
             !(device.type in viewModel.getIgnoredTypes())

         }
        if (filteredDevices.isNotEmpty()) {
            DevicesListScreen(
                devices = filteredDevices,
                navController = rootNavController,
                viewModel = viewModel,
                refreshWiFiStates = refreshWiFiStates
            )
        } else {
            // isDone tells "loaded but empty" apart from "still loading" when the filtered list is
            // empty.
            if (viewModel.isDone()) {
                NoDevicesScreen(
                    openSelect = openSelect
                )
            } else {
                Box(
                    modifier = Modifier.fillMaxSize()
                ) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }
            }
        }
    }
}

/**
 * Places a Text and a Button straight into the caller's layout. Inside HomeScreen's centered
 * Column they are stacked and centered.
 */
@Composable
fun NoDevicesScreen(openSelect: () -> Unit) {
    Text(
        text = stringResource(id = R.string.connect_your_first_device)
    )
    Button(
        onClick = { openSelect() },
        modifier = Modifier
            .fillMaxWidth(.7f),
        shape = CircleShape
    ) {
        HomeScreenLambdas.lambda17(this)
    }
}

/**
 * Draws the permission dialogs only; it does not start any scan. On API 31 and above the dialog
 * shows while any BLE permission is missing, and nothing is shown once the permissions are granted
 * or no longer available. Below API 31 the dialog shows only after a request was made and
 * shouldShowRationale is true.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun PermissionRequestHandling(
    isAndroid12OrAbove: Boolean,
    locationPermissionState: PermissionState,
    bleScanningPermissionState: MultiplePermissionsState
) {
    if (isAndroid12OrAbove) {
        PermissionsRequired(
            multiplePermissionsState = bleScanningPermissionState,
            permissionsNotGrantedContent = {
                AlertDialog(
                    onDismissRequest = { },
                    confirmButton = {
                        TextButton(onClick = {
                            bleScanningPermissionState.launchMultiplePermissionRequest()
                        }) {
                            HomeScreenLambdas.lambda5(this)
                        }
                    },
                    text = {
                        HomeScreenLambdas.lambda6()
                    }
                )
            },
            permissionsNotAvailableContent = {},
            content = {}
        )
    } else {
        PermissionRequired(
            permissionState = locationPermissionState,
            permissionNotGrantedContent = {
                if (locationPermissionState.shouldShowRationale && locationPermissionState.permissionRequested) {
                    AlertDialog(
                        onDismissRequest = { },
                        confirmButton = {
                            TextButton(onClick = {
                                locationPermissionState.launchPermissionRequest()
                            }) {
                                HomeScreenLambdas.lambda11(this)
                            }
                        },
                        text = {
                            HomeScreenLambdas.lambda12()
                        }
                    )
                }
            },
            permissionNotAvailableContent = {},
            content = {}
        )
    }
}

// Returns true when a permission request has been launched.
@OptIn(ExperimentalPermissionsApi::class)
fun requestMissingPermissions(
    isAndroid12OrAbove: Boolean,
    locationPermissionState: PermissionState,
    bleScanningPermissionState: MultiplePermissionsState,
): Boolean {
    // A request launches only when the permission is missing and no rationale is due. When a
    // rationale is due, this returns false and leaves the request to the dialog in
    // PermissionRequestHandling. For example, on API 30 at first start, hasPermission and
    // shouldShowRationale are both false, so the request launches and the function returns true.
    if (!isAndroid12OrAbove && !locationPermissionState.hasPermission && !locationPermissionState.shouldShowRationale) {
        locationPermissionState.launchPermissionRequest()
        return true
    } else if (isAndroid12OrAbove && !bleScanningPermissionState.allPermissionsGranted && !bleScanningPermissionState.shouldShowRationale
    ) {
        bleScanningPermissionState.launchMultiplePermissionRequest()
        return true
    }
    return false
}
