/*
 * Configures a navigation argument as a string that is not nullable and has no default.
 */
package com.belrario.mvvm.ui

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

private object NonNullArgumentConfig : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }
}
