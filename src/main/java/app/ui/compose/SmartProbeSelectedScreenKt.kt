/*
 * Shows a two-step setup screen for the chosen probe product: first a Bluetooth prompt, then a
 * charge-and-remove-from-cradle prompt, before moving on to the Bluetooth scan route.
 * SmartProbeSelectedScreen holds a remembered step counter and derives chargeProbe from it. It
 * passes chargeProbe to SmartProbeSelectedTopBar so the title follows the current step. The
 * forward button moves the counter from 0 to 1 and then navigates with the product type appended
 * to the route. The back button steps the counter back, or pops the back stack from the first
 * step.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.QuestionMark
import androidx.compose.material.icons.rounded.FastForward
import androidx.compose.material.icons.rounded.FastRewind
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.belrario.mvvm.ui.NavRoute
import com.belrario.mvvm.viewmodel.NavMainViewModel
import com.smartshade_pro.R

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun SmartProbeSelectedScreen(navController: NavHostController, type: String) {
    // hiltViewModel ties the view model to the current navigation back stack entry, so it is
    // shared with other callers on the same entry.
    val mViewModel = hiltViewModel<NavMainViewModel>()
    //For Turn on Bluetooth and Charge your probe
    val count: MutableState<Int> = remember { mutableStateOf(0) }
    // The buttons only ever move the counter between 0 and 1. Back decrements only while
    // chargeProbe is true, and next increments only while count is 0. This boolean therefore maps
    // one-to-one onto the two steps.
    val chargeProbe = count.value > 0
    //Product Selection
    val (productName, productImgRes) = mViewModel.getProductSize(type)


    Scaffold(topBar = {
        SmartProbeSelectedTopBar(navController, chargeProbe)
    }) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = 10.dp)
        ) {
            // Resolved outside AnimatedContent so it can be passed as a format argument to the
            // Bluetooth prompt.
            val productTitle = stringResource(id = productName)
            Spacer(modifier = Modifier.height(50.dp))
            // The lambda reads its own target state `it` rather than chargeProbe, so the outgoing
            // content keeps its old text while the transition runs.
            AnimatedContent(targetState = chargeProbe) {
                val textString = if (it) {
                    // Two instructions joined with a blank line between them in a single centred
                    // Text.
                    stringResource(id = R.string.please_ensure_your_smart_probe_is_charged_the_green_led_indicator_light_will_be_visible_once_fully_charged) +
                            "\n\n" +
                            stringResource(id = R.string.take_out_the_smart_probe_from_the_cradle_to_start_the_paring_process)
                } else {
                    // productTitle fills the format placeholder in this resource.
                    stringResource(
                        id = R.string.to_connect_your_s_to_your_smart_phone_please_ensure_you_have_enabled_your_bluetooth_function_on_your_device,
                        productTitle
                    )
                }
                Text(text = textString, textAlign = TextAlign.Center, style = MaterialTheme.typography.body1)
            }

            Spacer(modifier = Modifier.height(10.dp))
            // weight(1f) gives the image whatever vertical space the text and button row leave,
            // and Crop fills that area without letterboxing.
            Image(
                painter = painterResource(productImgRes),
                contentDescription = "",
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .animateContentSize(),
                contentScale = ContentScale.Crop
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {

                Column(modifier = Modifier) {

                    // On step 1 this returns to step 0 (count 1 to 0). On step 0 it leaves the
                    // screen entirely.
                    Button(
                        onClick = { if(chargeProbe) count.value -=1 else navController.popBackStack()  },
                        modifier = Modifier.size(50.dp),
                        shape = CircleShape,
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Rounded.FastRewind,
                            contentDescription = "Back Button",
                            tint = Color.Black
                        )

                    }
                    Text(text = stringResource(id = R.string.back), color = MaterialTheme.colors.onSurface)
                }

                Column(modifier = Modifier) {

                    // Example: the first tap takes count from 0 to 1 and shows the charge text.
                    // The second tap navigates to the scan route followed by "/" and the type, for
                    // example route + "/" + type.
                    Button(
                        onClick = {
                            if(count.value>0) navController.navigate(NavRoute.BluetoothScanRoute.route+"/"+ type)
                            else count.value+=1
                                  },
                        modifier = Modifier.size(50.dp),
                        shape = CircleShape,
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Rounded.FastForward,
                            contentDescription = "Next Button",
                            tint = Color.Black
                        )
                    }
                    Text(text = stringResource(id = R.string.next), color = MaterialTheme.colors.onSurface)
                }

            }

        }
    }
}

@Composable
fun SmartProbeSelectedTopBar(navController: NavHostController, chargeProbe: Boolean) {
    // The title resource is picked by step and uppercased after lookup, so translations are
    // uppercased the same way.
    TopAppBar(
        title = {
            val topTitle = stringResource(id = if(chargeProbe) R.string.charge_your_probe else R.string.turn_on_bluetooth).uppercase()

            Text(
                text = topTitle,
                modifier = Modifier.fillMaxWidth(),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        },
        navigationIcon = {
            IconButton(onClick = {
                navController.navigate(NavRoute.BottomNavRoute.route) {
                    // popUpTo with inclusive removes the existing bottom-nav entry and everything
                    // above it, including this setup screen. Navigating back therefore does not
                    // stack a second bottom-nav destination.
                    popUpTo(NavRoute.BottomNavRoute.route) {
                        inclusive = true
                    }
                }
            }) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "",
                    modifier = Modifier.size(24.dp),
                    tint = MaterialTheme.colors.onSurface
                )

            }
        },
        actions = {
            IconButton(onClick = { }) {
                Icon(
                    modifier = Modifier.size(24.dp),
                    imageVector = Icons.Default.QuestionMark,
                    contentDescription = "",
                    tint = MaterialTheme.colors.onSurface
                )
            }
        },
        backgroundColor = MaterialTheme.colors.surface,
        contentColor = MaterialTheme.colors.onSurface
    )
}
