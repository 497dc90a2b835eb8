package com.belrario.mvvm.ui

/**
 * Empty callback lambda.
 */
internal val EmptyCallback: () -> Unit = {}
