package com.belrario.mvvm.ui

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import g0.b_2

object WebViewComposables {

    /**
     * Held in a val, so one icon lambda is shared across recompositions.
     */
    val webViewIconComposable : @Composable () -> Unit = {
        Icon(
            imageVector = b_2.a(Icons.Default),
            contentDescription = "",
        )
    }
}
