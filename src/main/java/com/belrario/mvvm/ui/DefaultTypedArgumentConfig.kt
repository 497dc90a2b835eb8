/*
 * Configures a navigation argument as a string with no default value and no nullability.
 */
package com.belrario.mvvm.ui

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

private object DefaultTypedArgumentConfig : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }
}
