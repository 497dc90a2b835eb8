/*
 * Supplies one stateless composable lambda with no receiver that draws the default Material
 * back-arrow icon, for any slot taking receiverless content.
 */
package com.belrario.mvvm.ui

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.material.icons.filled.ArrowBack

object WebViewComposables {

    val webViewIconComposable : @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "",
        )
    }
}
