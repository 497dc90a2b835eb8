package com.belrario.mvvm.ui

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import com.smartshade_pro.R

/**
 * Shows the web page at url (the about, privacy, terms and contact pages of the More screen) in
 * the app; links open in the same view. The back arrow returns to the screen before. A null url
 * leaves the page blank.
 */
@Composable
fun WebViewScreen(navController: NavController, url: String?) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(R.string.app_name)) },
                navigationIcon = {
                    IconButton(
                        onClick = { navController.popBackStack() },
                        content = WebViewComposables.webViewIconComposable
                    )
                },
                backgroundColor = MaterialTheme.colors.surface,
                contentColor = MaterialTheme.colors.onSurface
            )
        }
    ) { paddings ->
        AndroidView(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddings),
            factory = { context ->
                WebView(context).apply {
                    webViewClient = WebViewClient()
                    url?.let { loadUrl(it) }
                }
            }
        )
    }
}
