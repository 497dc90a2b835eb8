/*
 * Gives a navigation argument the String type only, with no default or nullable flag.
 */
package com.belrario.mvvm.ui

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NavArgTypeDefaultB {
    fun configureArgument(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }
}
