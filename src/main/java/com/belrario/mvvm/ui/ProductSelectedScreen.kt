/*
 * Shows a confirmation step for a chosen product type, with a prompt to enable Bluetooth and a
 * picture of the product. The view model turns the type into a name string resource and an image
 * resource. ProductSelectedScreen lays out the screen and hands the NavHostController to
 * ProductSelectedTopBar, which handles its own exit. There are three ways out: the bottom back
 * button pops one entry, the next button pushes the Bluetooth scan route with the type appended,
 * and the top bar arrow returns to the bottom-navigation route without leaving a duplicate of it.
 */
package com.belrario.mvvm.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.Image
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.belrario.mvvm.viewmodel.NavMainViewModel
import com.smartshade_pro.R

@Composable
fun ProductSelectedScreen(
    navController: NavHostController,
    type: String
) {
    val viewModel: NavMainViewModel = hiltViewModel()
    // getProductSize returns a pair split into two resource ids. The first is read with
    // stringResource as the product name and the second with painterResource as the picture, so
    // both must be valid ids or resource lookup fails while the screen is composed.
    val (title, image) = viewModel.getProductSize(type)
    Scaffold(
        topBar = { ProductSelectedTopBar(navController) },
        content = { paddings ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddings)
                    .padding(horizontal = 10.dp)
            ) {
                // The resolved name is the single format argument of the Bluetooth prompt below.
                val productType : String = stringResource(id = title)
                Spacer(modifier = Modifier.height(50.dp))
                Text(
                    text = stringResource(R.string.to_connect_your_s_to_your_smart_phone_please_ensure_you_have_enabled_your_bluetooth_function_on_your_device, productType),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
                Spacer(modifier = Modifier.height(10.dp))
                // weight(1f) gives the image all vertical space left after the text and spacers,
                // which keeps the button row at the bottom. Crop scales the picture to fill that
                // box and clips whatever overflows.
                Image(
                    painter = painterResource(id = image),
                    contentDescription = "",
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .animateContentSize(),
                    contentScale = ContentScale.Crop
                )
                // SpaceBetween puts the back control at the left edge and the next control at the
                // right.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column {
                        // popBackStack returns to whatever entry sits below this screen, unlike
                        // the top bar arrow, which always goes to the bottom-navigation route.
                        Button(
                            onClick = { navController.popBackStack() },
                            modifier = Modifier.size(50.dp),
                            shape = CircleShape,
                            contentPadding = PaddingValues(0.dp)
                        ) {
                            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                        }
                        Text(text = stringResource(R.string.back), color = MaterialTheme.colors.onPrimary)
                    }
                    Column {
                        // The destination is built by concatenation, so type "abc" gives
                        // "bluetooth_scan/abc". A type that contains a slash would add an extra
                        // path segment.
                        Button(
                            onClick = { navController.navigate(NavRoute.BluetoothScanRoute.route + "/" + type) },
                            modifier = Modifier.size(50.dp),
                            shape = CircleShape,
                            contentPadding = PaddingValues(0.dp)
                        ) {
                            Icon(imageVector = Icons.Filled.ArrowForward, contentDescription = null)
                        }
                        Text(text = stringResource(R.string.next), color = MaterialTheme.colors.onPrimary)
                    }
                }
            }
        }
    )
}

/**
 * Top bar whose back arrow leaves the product flow entirely and returns to the bottom-navigation
 * destination.
 */
@Composable
fun ProductSelectedTopBar(navController: NavHostController) {
    val backgroundColor : Color = MaterialTheme.colors.primary
    val contentColor : Color = MaterialTheme.colors.onPrimary
    TopAppBar(
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        title = { Text(text = stringResource(R.string.app_name)) },
        navigationIcon = {
            IconButton(onClick = {
                navController.navigate(NavRoute.BottomNavRoute.route) {
                    // inclusive = true pops the existing bottomNav entry, along with everything
                    // above it, before the new entry is pushed. The stack then ends with one
                    // bottomNav entry instead of two.
                    popUpTo(NavRoute.BottomNavRoute.route) { inclusive = true }
                }
            }) {
                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
            }
        },
        actions = {}
    )
}
