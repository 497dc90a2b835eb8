/*
 * Assigns the String type to a navigation argument, leaving all other builder properties unset.
 */
package com.belrario.mvvm.ui

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NavArgTypeDefaultY {
    fun configureArgument(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }
}
