/*
 * Shows a Smart RF Hub detail screen and builds the values that screen takes. SmartRFInfoScreen
 * renders the hub id and the names of connected remotes beside a hub image, and asks for
 * confirmation before a Wi-Fi reset; a single visibleSureDialog flag decides whether that dialog
 * is shown. SmartRFInfoTopBar supplies the title and a back button that pops the navigation back
 * stack. buildUrlQuery collects the hub name, the hub's scanned address and the remote names from
 * NavMainViewModel into one query string, and isDeviceOnline reads the view model's cached Wi-Fi
 * state map.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.belrario.mvvm.viewmodel.NavMainViewModel
import com.smartshade_pro.R
import app.devices.Device
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import device.model.CloudDevice

@Composable
fun SmartRFInfoScreen(
    device: String,
    hub: String,
    hubAddress: String?,
    list: List<String>,
    navController: NavController
) {
    LaunchedEffect(true) {

    }

    // remember keeps this flag across recompositions. It starts false, the reset button sets it to
    // true, and only the dialog buttons set it back to false.
    var visibleSureDialog by remember {
        mutableStateOf(false)
    }

    Scaffold(
        topBar = {
            SmartRFInfoTopBar(navController = navController)
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                // The two children below each take weight 0.5, so the text column and the image
                // each get half of the row's width.
                Row(
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    Column(
                        modifier = Modifier
                            .weight(0.5f)
                            .padding(start = 10.dp, top = 10.dp)
                    ) {
                        Text(
                            stringResource(R.string.rf_hub_id_colon),
                            style = MaterialTheme.typography.h6
                        )
                        Text(
                            hub,
                            style = MaterialTheme.typography.h6
                        )
                        Card(
                            modifier = Modifier
                                .fillMaxWidth(),
                            backgroundColor = MaterialTheme.colors.primary.copy(alpha = 0.12f),
                            elevation = 0.dp
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 10.dp)
                            ) {
                                Text(
                                    stringResource(R.string.connected_to),
                                    color = MaterialTheme.colors.onSurface,
                                    fontWeight = FontWeight.Bold
                                )
                                // Each remote name gets its own Text line. An empty list leaves
                                // only the "connected to" heading in the card.
                                for (item in list) {
                                    Text(item)
                                }
                            }
                        }
                    }
                    Image(
                        painter = painterResource(id = R.drawable.smart_rf_hub),
                        contentDescription = "",
                        modifier = Modifier
                            .weight(0.5f),
                        alignment = Alignment.Center
                    )
                }
                TextButton(
                    onClick = {
                        visibleSureDialog = true
                    },
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                ) {
                    Text(text = "Reset Wi-Fi")
                }
            }

            if (visibleSureDialog) {
                // A null, empty or whitespace-only address means no nearby hub is known. The
                // dialog then offers only OK, and it cannot start the reset.
                if (hubAddress.isNullOrBlank()) {
                    // Because onDismissRequest does nothing, tapping outside the dialog leaves it
                    // open. Only the button clears the flag.
                    AlertDialog(
                        onDismissRequest = {},
                        confirmButton = {
                            TextButton(
                                onClick = {
                                    visibleSureDialog = false
                                }
                            ) {
                                Text(text = "OK")
                            }
                        },
                        text = {
                            Text(text = "The hub is not nearby.")
                        }
                    )
                } else {
                    // Continue clears the flag before it navigates. The route passes the fixed
                    // type "Smart RF Hub", the hub id and the address as path segments, and
                    // askUsingExistingWiFi=false as a query value.
                    AlertDialog(
                        onDismissRequest = {},
                        confirmButton = {
                            TextButton(
                                onClick = {
                                    visibleSureDialog = false
                                    navController.navigate("${NavRoute.WifiSetupRoute.route}/Smart RF Hub/$hub/$hubAddress/?askUsingExistingWiFi=false")
                                }
                            ) {
                                Text(text = "Continue")
                            }
                        },
                        text = {
                            Text(text = "Reset the Wi-Fi settings of the hub?")
                        }
                    )
                }
            }
        }
    )
}

@Composable
fun SmartRFInfoTopBar(
    navController: NavController
) {
    TopAppBar(
        title = {
            Text(text = "Smart RF Hub")
        },
        navigationIcon = {
            IconButton(
                onClick = {
                    navController.popBackStack()
                }
            ) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = null
                )
            }
        },
        backgroundColor = MaterialTheme.colors.surface,
        contentColor = MaterialTheme.colors.onSurface
    )
}

fun buildUrlQuery(
    device: CloudDevice,
    viewModel: NavMainViewModel
) : String {

    // Takes the name of the first selected device whose type is "Smart RF Hub". The result is ""
    // when no such device exists.
    val hub = viewModel.getSelectedDevice().find {
        it.type == "Smart RF Hub"
    }?.name ?: ""


    var hubAddress = ""
    // The hub is matched by the model type that Device.getModelType derives from each scan
    // result's name. Only the first match is used, and a missing result or a null address leaves
    // hubAddress as "".
    val hubScanResult = viewModel.getScanResultList().find {
        Device.getModelType(it.name) == "Smart RF Hub"
    }
    if (hubScanResult != null) {
        hubAddress = hubScanResult.address ?: ""
    }

    // Keeps, in their original order, the names of selected devices whose type is "Smart RF
    // Remote". With no remotes this gives an empty list.
    val list = viewModel.getSelectedDevice().filter {
        return@filter it.type == "Smart RF Remote"
    }.map {
        return@map it.name
    }

    // The names are encoded as a JSON array. For remotes "R1" and "R2" this gives ["R1","R2"], and
    // an empty list gives [].
    val userListJson = Json.encodeToString(list)

    val builder = StringBuilder()
    // The parameters are appended in a fixed order: hub, hubAddress, list. For a hub named H with
    // address A and remotes R1 and R2, the result is hub=H&hubAddress=A&list=["R1","R2"].
    builder.append("hub=$hub")
    builder.append("&hubAddress=$hubAddress")
    builder.append("&list=$userListJson")

    return builder.toString()
}


fun isDeviceOnline(device: CloudDevice, viewModel: NavMainViewModel) : Boolean {
    // The scan-list match does not decide the result; only the cached Wi-Fi state does.
    viewModel.getScanResultList().any {
        it.name == device.deviceAddress
    }

    // The cache is looked up by the device's name, not by its address. A missing entry gives null,
    // and only a stored true makes the function return true.
    val cache = viewModel.getWifiStates()[device.name]
    return cache == true
}
