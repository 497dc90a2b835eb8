package com.belrario.mvvm.ui

import androidx.compose.runtime.MutableState

/**
 * The probe setup screens keep their dialog flags and dialog texts in MutableStates; the selection
 * handlers and dialog buttons set and read them through these.
 */
fun setDeviceFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

fun setProbeFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

fun setDialogFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

fun setSsidText(text: MutableState<String>, value: String) {
    text.value = value
}

fun setProbeStatusText(text: MutableState<String>, value: String) {
    text.value = value
}

fun getPasswordText(text: MutableState<String>): String = text.value
