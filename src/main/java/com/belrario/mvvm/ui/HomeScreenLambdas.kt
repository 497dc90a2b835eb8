/*
 * Holds ready-made Compose content slots for a home screen: a circular add icon, button labels,
 * permission and connection messages, and two permission dialogs. The values typed with a RowScope
 * receiver match the content slot of Material buttons, while the plain composable values suit
 * text, icon or title slots. The dialogs in lambda9 and lambda15 reuse neighbouring values as
 * their button label and message. Those references sit inside lambda bodies, so they resolve at
 * composition time, after the object has initialized every property.
 */
package com.belrario.mvvm.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.contentColorFor
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.smartshade_pro.R
import androidx.compose.material.icons.filled.Add

object HomeScreenLambdas {

    /**
     * Modifier order sets the layout: the circle background wraps the 5dp padding around a 20dp
     * icon, so the filled circle is 30dp across. contentColorFor picks the theme colour that pairs
     * with primary, so the plus sign contrasts with its circle.
     */
    val lambda1 = @Composable {
        val imageColor = MaterialTheme.colors.primary
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription ="",
            modifier = Modifier.background(imageColor, CircleShape).padding(5.dp).size(20.dp),
            tint = contentColorFor(imageColor)
        )
    }

    /**
     * The resolved string is uppercased at every composition; fillMaxWidth plus centred alignment
     * keeps the label centred across the whole row.
     */
    val lambda2: @Composable RowScope.() -> Unit = {
        Text(
            text =stringResource(R.string.control).uppercase(),
            modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
            style = MaterialTheme.typography.button,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }

    /**
     * The RowScope receiver lets this be passed directly as a button's content.
     */
    val lambda3: @Composable RowScope.() -> Unit = {
        Text(
            text =stringResource(android.R.string.ok),
        )
    }

    /**
     * Connection-failure message, meant for a dialog's text slot.
     */
    val lambda4 = @Composable {
        Text(
                text =stringResource(R.string.unable_to_connect_please_ensure_your_device_is_charged_or_batteries_are_in_good_health_try_connecting_again_and_make_sure_your_device_is_close_to_your_smart_device),
            )
    }

    /**
     * Button label using the app's own accept string, unlike the platform OK string used
     * elsewhere.
     */
    val lambda5: @Composable RowScope.() -> Unit = {
        Text(
            text =stringResource(R.string.accept),
        )
    }

    val lambda6 = @Composable {
        Text(
                text =stringResource(R.string.please_accept_permissions),
            )
    }

    val lambda7: @Composable RowScope.() -> Unit = {
        Text(
            text =stringResource(android.R.string.ok),
        )
    }

    val lambda8 = @Composable {
        Text(
                text =stringResource(R.string.nearby_device_permissions_needs_to_be_allowed_in_order_to_connect_by_bluetooth),
            )
    }

    /**
     * An empty onDismissRequest ignores back presses and outside taps, so the dialog only leaves
     * when the caller stops composing it; it has no title and only the OK button.
     */
    val lambda9 = @Composable {
        // Captured during composition so the click handler, which runs later outside composition,
        // can still start an activity.
        val context = LocalContext.current
        AlertDialog(
            onDismissRequest = {  },
            confirmButton = {
                TextButton(
                    onClick = {
                        // Open this app's system settings page
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri: Uri = Uri.fromParts("package", context.packageName, null)
                        intent.data = uri
                        context.startActivity(intent)
                    },
                    content = lambda7
                )
            },
            dismissButton = null,
            title = null,
            text = lambda8
        )
    }

    /**
     * Emits no UI when invoked.
     */
    val lambda10 = @Composable {}

    val lambda11: @Composable RowScope.() -> Unit = {

        Text(
            text =stringResource(R.string.accept),
        )
    }

    val lambda12 = @Composable {
        Text(
                text =stringResource(R.string.please_accept_permissions),
            )
    }

    val lambda13: @Composable RowScope.() -> Unit = {
        Text(
            text =stringResource(android.R.string.ok),
        )
    }

    val lambda14 = @Composable {
        Text(
                text =stringResource(R.string.location_permissions_needs_to_be_allowed_in_order_to_connect_by_bluetooth),
            )
    }

    /**
     * Same dialog as lambda9, but with the location-permission message from lambda14 and the OK
     * label from lambda13.
     */
    val lambda15 = @Composable {
        val context = LocalContext.current
        AlertDialog(
            onDismissRequest = {  },
            confirmButton = {
                TextButton(
                    onClick = {
                        // Open this app's system settings page
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri: Uri = Uri.fromParts("package", context.packageName, null)
                        intent.data = uri
                        context.startActivity(intent)
                    },
                    content = lambda13
                )
            },
            dismissButton = null,
            title = null,
            text = lambda14
        )
    }

    val lambda16 = @Composable {}


    /**
     * Button-content label showing the app's add string.
     */
    val lambda17: @Composable RowScope.() -> Unit = {
        Text(
            text =stringResource(R.string.add),
        )
    }
}
