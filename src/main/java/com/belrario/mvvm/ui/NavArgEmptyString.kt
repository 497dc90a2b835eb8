/*
 * Configures a navigation argument as a String whose value defaults to the empty string when
 * absent.
 */
package com.belrario.mvvm.ui

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NavArgEmptyString {
    fun configureArgument(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        builder.defaultValue = ""
    }
}
