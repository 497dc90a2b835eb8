/*
 * Configures a navigation argument as a Boolean that falls back to true whenever the route omits
 * it.
 */
package com.belrario.mvvm.ui

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NavArgBooleanTrue {
    fun configureArgument(builder: NavArgumentBuilder) {
        builder.type = NavType.BoolType
        builder.defaultValue = true
    }
}
