/*
 * Declares a String navigation argument that allows null and sets no default value at all.
 */
package com.belrario.mvvm.ui

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NavArgNullableE {
    fun configureArgument(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        builder.nullable = true
    }
}
