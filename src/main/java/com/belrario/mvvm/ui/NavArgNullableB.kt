/*
 * Declares a nullable String navigation argument; no default value is given by this builder call.
 */
package com.belrario.mvvm.ui

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NavArgNullableB {
    fun configureArgument(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        builder.nullable = true
    }
}
