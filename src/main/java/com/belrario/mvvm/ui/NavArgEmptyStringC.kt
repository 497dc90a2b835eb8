/*
 * Sets only an empty-string default on a navigation argument, leaving the type untouched.
 */
package com.belrario.mvvm.ui

import androidx.navigation.NavArgumentBuilder

object NavArgEmptyStringC {
    fun configureArgument(builder: NavArgumentBuilder) {
        builder.defaultValue = ""
    }
}
