/*
 * Holds composable lambdas for the main navigation screen: NavMainScreen nested in a full-size
 * background Surface inside AppTheme, plus top-bar, refresh and sync icon pieces.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sync
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.smartshade_pro.R
import theme.AppTheme

val placeholderContent: @Composable () -> Unit = { NavMainScreen() }
/**
 * Passing placeholderContent as the Surface content puts NavMainScreen on a full-screen
 * background.
 */
val surfaceContent: @Composable () -> Unit = {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colors.background,
        content = placeholderContent
    )
}

/**
 * MaterialTheme.colors in surfaceContent is read while composing inside AppTheme's content when
 * entered through here.
 */
val themeContent: @Composable () -> Unit = {
    AppTheme(content = surfaceContent)
}

/**
 * Stretches the top-bar drawable across the full width, anchored to the top centre.
 */
val topBarIconContent: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.nav_main_top_bar),
        contentDescription = "",
        modifier = Modifier.fillMaxWidth(),
        alignment = Alignment.TopCenter
    )
}

/**
 * Fixed 25dp square, smaller than the 30dp sync icon below.
 */
val refreshIconContent: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.refresh),
        contentDescription = "",
        modifier = Modifier.size(25.dp)
    )
}

/**
 * The tint follows the theme's onBackground colour.
 */
val textIconContent: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Sync,
        contentDescription = "",
        modifier = Modifier.size(30.dp),
        tint = MaterialTheme.colors.onBackground
    )
}

/**
 * Renders the same NavMainScreen as placeholderContent.
 */
val bottomPlaceholderContent: @Composable () -> Unit = { NavMainScreen() }
