/*
 * Shows a settings screen for one cloud device: its product size, its normalized device name, an
 * editable nickname field, optional extra content and a Delete button. The nickname lives in local
 * Compose state and is passed to both the top bar's back arrow and the system back handler, which
 * both go through saveNickName. A changed nickname is saved through the view model without leaving
 * the screen. An unchanged one pops the back stack. The screen also pops once the view model's
 * isDone() reports true.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.activity.compose.BackHandler
import androidx.navigation.NavController
import com.belrario.mvvm.viewmodel.NavMainViewModel
import device.model.CloudDevice
import com.smartshade_pro.R

@Composable
fun DeviceSettingsScreen(
    navController: NavController,
    device: CloudDevice?,
    onBack: () -> Boolean = { true },
    content: @Composable () -> Unit = {},
    viewModel: NavMainViewModel
) {
    // remember has no key, so the field takes the device's nickname only on first composition, and
    // a later device value does not reset it. A null device or nickname starts it as "".
    var nickName by remember { mutableStateOf(device?.nickName ?: "") }
    // Keyed on the current isDone() result, so the effect runs again whenever that value changes
    // between recompositions. It pops back only once done.
    LaunchedEffect(viewModel.isDone()) {
        if (viewModel.isDone()) {
            navController.popBackStack()
        }
    }

    Scaffold(
        topBar = { DeviceSettingsTopBar(nickName, device, viewModel, navController) }
    ) { paddings ->
        Column(
            modifier = Modifier
                .padding(paddings)
                .padding(horizontal = 10.dp)
                .fillMaxWidth(),
        ) {
            Text(
                text = stringResource(id = R.string.device_settings),
                style = MaterialTheme.typography.h5
            )
            Spacer(modifier = Modifier.height(20.dp))

            // getProductSize(type).first is used as a string resource id, and 0 means none. For
            // example, a first of 0 becomes null, then "", so product_s is formatted with an empty
            // string.
            val productSize = device?.let {
                viewModel.getProductSize(it.type).first
            }?.takeIf {
                it != 0
            }?.let {
                stringResource(id = it)
            }.orEmpty()
            Text(text = stringResource(id = R.string.product_s, productSize))

            // The normalizer's result may be null, and it is turned into "". A null device or name
            // also gives "".
            val deviceBtName = device?.name?.let {
                viewModel.getNameNormalizer()(it).orEmpty()
            }.orEmpty()
            Text(text = stringResource(id = R.string.device_number_s, deviceBtName))

            Spacer(modifier = Modifier.height(10.dp))
            OutlinedTextField(
                value = nickName,
                onValueChange = {
                    nickName = it
                },
                modifier = Modifier.fillMaxWidth(),
                label = {
                    Text(text = "Nickname")
                },
                trailingIcon = {
                    Icon(imageVector = Icons.Filled.Edit, contentDescription = null)
                }
            )

            // Caller-supplied content sits between the nickname field and the flexible spacer.
            content()

            // In the Column, weight(1f) takes the leftover height, so the Delete button sits at
            // the bottom.
            Spacer(modifier = Modifier.weight(1f))

            Button(
                onClick = {
                    device?.let {
                        // onBack runs first, and the device is removed only if it returns true,
                        // which is the default. With a null device, neither call happens.
                        if (onBack()) viewModel.removeDevice(device)
                    }
                },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = 10.dp)
                    .fillMaxWidth(0.8f),
                shape = CircleShape,
                content = { Text(text = "Delete") },
            )
        }

    }

    // This replaces the default back pop. A changed nickname only saves here, so leaving then
    // depends on the isDone effect above.
    BackHandler {
        saveNickName(nickName, device, viewModel, navController)
    }
}

/**
 * The back arrow receives the nickname current at this composition and does the same thing as the
 * system back.
 */
@Composable
fun DeviceSettingsTopBar(
    nickName: String,
    device: CloudDevice?,
    viewModel: NavMainViewModel,
    navController: NavController
) {
    TopAppBar(
        title = {
            Text(text = stringResource(id = R.string.device_settings))
        },
        navigationIcon = {
            IconButton(onClick = {
                saveNickName(nickName, device, viewModel, navController)
            }) {
                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
            }

        },
        backgroundColor = MaterialTheme.colors.surface,
        contentColor = MaterialTheme.colors.onSurface
    )
}

/**
 * A public entry point that only hands off to the private extension, so both back paths share one
 * rule.
 */
fun saveNickName(
    nickName: String,
    device: CloudDevice?,
    viewModel: NavMainViewModel,
    navController: NavController,
) {
    return nickName.applyNickName(device, viewModel, navController)
}

// Saves a changed nickname; an unchanged one just navigates back.
private fun String.applyNickName(
    device: CloudDevice?,
    viewModel: NavMainViewModel,
    navController: NavController
) {
    // A changed nickname is only saved here and nothing is popped. An unchanged one only pops back.
    if (this != device?.nickName.orEmpty()) {
        // If the device is null and the nickname is non-empty, for example "Den" compared with "",
        // nothing is saved and nothing is popped.
        device?.let {
            viewModel.saveCloudDevice(
                device.copy(
                    nickName = this
                )
            )
        }
    } else {
        navController.popBackStack()
    }
}
