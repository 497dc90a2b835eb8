package com.belrario.mvvm.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The height of an app bar. The top bars add it to the app icon size for the space that balances
 * their navigation icon.
 */
val barHeight: Dp = 56.dp
