/*
 * Builds a Compose "more" screen: a centred title, a column of full-width list rows, a contact
 * row, sign-out and delete buttons, the signed-in user's name and an app label. Each row either
 * starts another activity or intent, or navigates to the web-view route with a URL from string
 * resources, encoded into one path segment. A remembered boolean controls SignOutDialog.
 * Confirming the dialog calls the view model's signOut, opens LoginActivity and finishes the host
 * activity. The list rows and the contact row pick their background colour by the same dark-theme
 * rule.
 */
package com.belrario.mvvm.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.Login.LoginActivity
import com.belrario.ZonesActivity
import com.smartshade_pro.R as AwsR
import com.belrario.mvvm.viewmodel.NavMainViewModel
import com.smartshade_pro.R
import com.belrario.mvvm.ui.NavRoute

@Composable
fun MoreScreen(navController: NavController, viewModel: NavMainViewModel) {



    // The horizontal padding goes on the outer Column, so every child below is inset by the same
    // 10dp on both sides.
    val padding = 10.dp
    val modifier = Modifier
        .padding(horizontal = padding)

    // Starts as an empty string, so the user line below stays blank until getUserName
    // returns. With no keys, the producer runs once each time this screen enters composition.
    val currentUserAsync =  produceState(initialValue = "") {
        value = viewModel.getUserName()
    }
    val currentUser =  currentUserAsync.value


    val context = LocalContext.current

    val settingsTitle = stringResource(R.string.settings)


    Column (modifier = modifier) {
                Text(
                    text = settingsTitle,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h3
                )

        MoreScreenListItem(Icons.Default.Home, R.string.zones, Icons.Default.KeyboardArrowRight) {
            context.startActivity(Intent(context, ZonesActivity::class.java))
        }

        // Implicit intent to the system Bluetooth settings screen. No target class is named, so
        // the platform resolves which settings screen opens.
        MoreScreenListItem(Icons.Default.Settings, R.string.bluetooth_notification, Icons.Default.ArrowForward) {
            context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        }

        MoreScreenListItem(Icons.Default.Info, R.string.about_us, Icons.Default.KeyboardArrowRight) {
            // The URL text comes from resources at click time, not during composition.
            val url = context.resources.getString(R.string.about_us_url)
            val encodedUrl = Uri.encode(url)
            navController.navigate("${NavRoute.WebViewRoute.route}/$encodedUrl")

        }
        // Uses the same resource-then-encode-then-navigate pattern as the about row, with the
        // privacy policy URL.
        MoreScreenListItem(Icons.Default.Lock, R.string.privacy_policy, Icons.Default.KeyboardArrowRight) {
            val url = context.resources.getString(R.string.privacy_policy_url)
            val encodedUrl = Uri.encode(url)
            navController.navigate("${NavRoute.WebViewRoute.route}/$encodedUrl")
        }
        // Uses the same pattern again, for the terms and conditions URL.
        MoreScreenListItem(Icons.Default.Description, R.string.terms_and_conditions, Icons.Default.KeyboardArrowRight) {
            val url = context.resources.getString(R.string.terms_and_conditions_url)
            val encodedUrl = Uri.encode(url)
            navController.navigate("${NavRoute.WebViewRoute.route}/$encodedUrl")
        }

        MoreScreenContactRow(navController)

        // The flag is held with remember, so it survives recomposition but is reset to false when
        // the screen leaves composition.
        val visible = remember { mutableStateOf(false) }
        // Opens the sign-out dialog
        OutlinedButton(
            onClick = { visible.value = true },
            modifier = Modifier
                .fillMaxWidth(0.7f)
                .padding(vertical = 5.dp),
            shape = CircleShape,
            border = BorderStroke(1.dp, MaterialTheme.colors.primary)
        ) {
            // The button content comes from MoreScreenLambdas, which receives this button's
            // RowScope.
            MoreScreenLambdas.outlinedSignOutLambda(this)
        }
        // Shows an empty string until the producer above returns, then shows the name.
        Text(text = currentUser, color = MaterialTheme.colors.primary)
        Button(
            onClick = { },
            modifier = Modifier
                .fillMaxWidth(0.7f)
                .padding(vertical = 5.dp),
            shape = CircleShape
        ) {
            MoreScreenLambdas.deleteAccountLambda(this)
        }
        Spacer(modifier = Modifier.height(24.dp))
        Text(text = stringResource(AwsR.string.app_name) + " "+ "v4.11.02.1" +" ")

        // The dialog is composed only while the flag is true. closeDialog sets it back to false,
        // so the dialog leaves composition on the next recomposition.
        if (visible.value) {
            SignOutDialog(viewModel = viewModel, closeDialog = { visible.value = false })
        }
    }

}

@Composable
fun MoreScreenContactRow(navController: NavController) {
    val buttonSize = 50.dp
    val buttonPadding = 0.dp
    val context = LocalContext.current


    // The dark-theme check is read during composition, so switching the system theme recomposes
    // the row with the other colour. Surface's color argument sets what is drawn behind the
    // content.
    val bgColor = if (isSystemInDarkTheme()) {
        MaterialTheme.colors.surface   // when dark mode is on
    } else {
        colorResource(R.color.grey_light) // when light mode is on
    }

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .background(color = MaterialTheme.colors.surface),
        color = bgColor
    ) {

        Row (verticalAlignment = Alignment.CenterVertically) {
            Spacer(modifier = Modifier.width(10.dp))
            Text(text = stringResource(R.string.contact), )
            // A weighted spacer takes all the remaining width, which pushes the three round
            // buttons to the row's end.
            Spacer(modifier = Modifier.weight(1f))

            // ACTION_SENDTO with a mailto URI targets only apps that handle that scheme, normally
            // email clients.
            Button(onClick = {
                context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@contact.example")))
            }, modifier = Modifier.size(buttonSize), shape = CircleShape, contentPadding = PaddingValues(buttonPadding)) {
                Icon(
                    painter = painterMail(),
                    contentDescription = "")
            }
            Spacer(modifier = Modifier.width(5.dp))
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Button(onClick = {
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:(555) 555-0100")))
            }, modifier = Modifier.size(buttonSize), shape = CircleShape, contentPadding = PaddingValues(buttonPadding)) {
                Icon(
                    painter = painterPhone(),
                    contentDescription = "")
            }
            Spacer(modifier = Modifier.width(5.dp))
            // Applies the same encoding to the contact URL as the list rows do, so the web-view
            // route gets one encoded segment.
            Button(onClick = {
                val url = context.resources.getString(R.string.contact_us_url)
                val encodedUrl = Uri.encode(url)
                navController.navigate("${NavRoute.WebViewRoute.route}/$encodedUrl")
            }, modifier = Modifier.size(buttonSize), shape = CircleShape, contentPadding = PaddingValues(buttonPadding)) {
                Icon(
                    painter = painterWeb(),
                    contentDescription = "")
            }

            Spacer(modifier = Modifier.width(5.dp))

        }


    }
}

/**
 * Draws one full-width list row as a button: leading icon, label from a string resource id, and a
 * trailing icon. The label is resolved with stringResource on each composition, so it follows
 * locale changes.
 */
@Composable
fun MoreScreenListItem(
    iconStart: ImageVector,
    @StringRes
    text: Int,
    iconEnd: ImageVector,
    action: () -> Unit) {
    val paddingVertical = 5.dp
    // Uses the same theme rule as the contact row: the theme surface colour when dark, a resource
    // grey when light.
    val backgroundColor = if (isSystemInDarkTheme()) {
        MaterialTheme.colors.surface   // when dark mode is on
    } else {
        colorResource(R.color.grey_light) // when light mode is on
    }
    // The caller's lambda is passed straight through as the click handler, so each row's behaviour
    // is decided entirely by MoreScreen.
    Button(onClick = action , modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = paddingVertical),  colors = ButtonDefaults.buttonColors(backgroundColor = backgroundColor)
    ) {
        Icon(imageVector = iconStart, contentDescription = "")
        Spacer(modifier = Modifier.width(5.dp))
        Text(text = stringResource(id = text))
        // This weighted spacer keeps the trailing icon at the right edge whatever the label
        // length.
        Spacer(modifier = Modifier.weight(1f))
        Icon(imageVector = iconEnd, contentDescription = "")
    }
}

/**
 * Shows a confirm/cancel dialog. The caller owns the visibility state and passes closeDialog to
 * reset it.
 */
@Composable
fun SignOutDialog(viewModel: NavMainViewModel, closeDialog: () -> Unit) {
    val context = LocalContext.current

    AlertDialog(
        onDismissRequest = { },
        confirmButton = {
            TextButton(
                onClick = {
                    closeDialog()
                    viewModel.signOut()
                    (context as? Activity)?.let {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                    }
                    (context as? Activity)?.finish()
                }
            ) {
                MoreScreenLambdas.signOutTextLambda(this)
            }
        },
        dismissButton = {
            TextButton(
                onClick = { closeDialog() }
            ) {
                // Cancel only hides the dialog; no view model call is made.
                MoreScreenLambdas.cancelTextLambda(this)
            }
        },
        title = MoreScreenLambdas.signOutDialogTitleLambda,
        text = MoreScreenLambdas.signOutDialogMessageLambda
    )
}
