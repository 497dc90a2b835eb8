/*
 * Gives a navigation argument an empty-string default without setting its type here.
 */
package com.belrario.mvvm.ui

import androidx.navigation.NavArgumentBuilder

object NavArgEmptyStringB {
    fun configureArgument(builder: NavArgumentBuilder) {
        builder.defaultValue = ""
    }
}
