/*
 * Draws a bottom-navigation icon from a value held as Any, choosing the Material3 Icon overload
 * that matches its runtime type.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

class BottomNavIconContent(
    private val icon: Any,
) {
    @Composable
    fun drawIcon() {
        // Only Painter and ImageVector are matched and the when has no else branch, so any other
        // type draws nothing; painters get an explicit 24 dp size.
        when (icon) {
            is Painter ->
                Icon(
                    painter = icon,
                    contentDescription = "",
                    modifier = Modifier.size(24.dp),
                )

            is ImageVector ->
                Icon(
                    imageVector = icon,
                    contentDescription = "",
                )
        }
    }
}
