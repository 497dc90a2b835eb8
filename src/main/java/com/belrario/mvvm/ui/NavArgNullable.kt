/*
 * Configures a navigation argument as a String that may be null, with no default set.
 */
package com.belrario.mvvm.ui

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NavArgNullable {
    fun configureArgument(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        builder.nullable = true
    }
}
