/*
 * Holds reusable Compose lambdas for the Wi-Fi setup screens, and each one reads its string or
 * dimension resource when it is composed, not when the object loads. Lambdas typed with a RowScope
 * receiver fit button or bar content slots, and the plain ones fit text and title slots. The
 * permission dialog is built from two of these lambdas: its only button takes dialogOkLabel and
 * its text takes bluetoothPermissionMessage. The object holds only immutable vals, so there is no
 * shared mutable state.
 */
package com.belrario.Device.smartprobe

import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.belrario.mvvm.ui.barHeight
import com.smartshade_pro.R
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.ArrowBack

internal object WifiSetupComposables {

	/**
	 * Kotlin's uppercase() is locale-invariant, so the title is upper-cased the same way under
	 * every language setting.
	 */
	val setupWifiTitle: @Composable () -> Unit = {
		Text(
			stringResource(
				R.string.setup_wifi
			).uppercase(),
			Modifier.fillMaxWidth(),
			fontWeight = FontWeight.Bold,
			textAlign = TextAlign.Center
		)
	}

	val permissionsMessage: @Composable () -> Unit = {
		Text(stringResource(R.string.please_accept_permissions))
	}

	/**
	 * Uses the platform OK string from android.R, so the wording comes from the system's
	 * translation rather than from the app's own resources.
	 */
	val dialogOkLabel: @Composable RowScope.() -> Unit = {
		Text(
			stringResource(android.R.string.ok)
		)
	}

	val bluetoothPermissionMessage: @Composable () -> Unit = {
		Text(
			stringResource(R.string.location_permissions_needs_to_be_allowed_in_order_to_connect_by_bluetooth)
		)
	}

	val permissionDialogContent: @Composable () -> Unit = {
		val context = LocalContext.current
		AlertDialog({ }, {
			TextButton(
				onClick = {
					// Opens the system settings page of this app so the permission can be granted there
					with(Intent()) {
						action = ACTION_APPLICATION_DETAILS_SETTINGS
						// Builds a package-scheme URI from the app's own package name, and the
						// settings action uses it to pick which app's details page to open.
						data = Uri.fromParts("package", context.packageName, null)
						context.startActivity(this)
					}
				},
				content = dialogOkLabel
			)
		}, text = bluetoothPermissionMessage)
	}

	val differentWifiButtonLabel: @Composable RowScope.() -> Unit = {
		Text(stringResource(R.string.enter_a_different_wifi))
	}

	val completeSetupButtonLabel: @Composable RowScope.() -> Unit = {
		Text(stringResource(R.string.complete_wifi_setup))
	}

	val existingConnectionMessage: @Composable () -> Unit = {
		Text(stringResource(R.string.there_is_an_existing_wifi_connection_on_your_device))
	}

	/**
	 * The empty content description leaves this back-arrow icon with no spoken text for
	 * accessibility services.
	 */
	val blankLabel: @Composable () -> Unit = {
		Icon(
			Icons.Default.ArrowBack,
			""
		)
	}

	val topAppBarIcon: @Composable RowScope.() -> Unit = {
		// Space sized from the system app icon dimension plus the bar height
		Spacer(modifier = Modifier.width(dimensionResource(android.R.dimen.app_icon_size) + barHeight))
	}

	val passwordLabel: @Composable () -> Unit = {
		Text(stringResource(R.string.password))
	}

	val setupButtonLabel: @Composable RowScope.() -> Unit = {
		Text(stringResource(R.string.setup))
	}

	val rescanButtonLabel: @Composable RowScope.() -> Unit = {
		Text(stringResource(R.string.rescan))
	}

	/**
	 * Shows the same platform OK string as dialogOkLabel.
	 */
	val confirmButtonLabel: @Composable RowScope.() -> Unit = {
		Text(stringResource(android.R.string.ok))
	}

	val ssidBlankMessage: @Composable () -> Unit = {
		Text(stringResource(R.string.ssid_or_password_is_null_or_blank))
	}

	val acceptButtonLabel: @Composable RowScope.() -> Unit = {
		Text(stringResource(R.string.accept))
	}
}
