/*
 * Holds ready-made composable lambdas that each render one localized string, with the ones typed
 * on RowScope fitting a button's content slot and the plain ones fitting any slot.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.smartshade_pro.R

object AddMoreProbesScreenComposables {

    /**
     * The RowScope receiver lets this be passed straight into a Material button's content
     * parameter.
     */
    val acceptButton: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.accept))
    }

    val pleaseAcceptPermissions: @Composable () -> Unit = {
        Text(stringResource(R.string.please_accept_permissions))
    }

    /**
     * Reads the platform's built-in OK string rather than an app resource.
     */
    val okButton: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(android.R.string.ok))
    }

    val locationPermissions: @Composable () -> Unit = {
        Text(stringResource(R.string.location_permissions_needs_to_be_allowed_in_order_to_connect_by_bluetooth))
    }

    /**
     * Draws nothing, for a slot that must be filled but should show no content.
     */
    val placeholder: @Composable () -> Unit = {}

    val probesOkButton: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(android.R.string.ok))
    }

}
