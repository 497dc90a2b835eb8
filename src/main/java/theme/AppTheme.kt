package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.MaterialTheme as Material3Theme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme

private val Primary = Color(0xFF1565C0)
private val PrimaryVariant = Color(0xFF0D47A1)
private val Secondary = Color(0xFFFF6F00)
private val PrimaryDark = Color(0xFF90CAF9)
private val SecondaryDark = Color(0xFFFFB74D)

private val LightColors = lightColors(
    primary = Primary,
    primaryVariant = PrimaryVariant,
    secondary = Secondary,
    onPrimary = Color.White,
    onSecondary = Color.Black
)

private val DarkColors = darkColors(
    primary = PrimaryDark,
    primaryVariant = Primary,
    secondary = SecondaryDark,
    onPrimary = Color.Black,
    onSecondary = Color.Black
)

/**
 * The app's Compose theme, in the colours of the app's view theme (AppTheme in themes.xml), light
 * or dark as the system is. The screens use Material components and a few Material 3 ones (the
 * bottom navigation), so both read the same colours.
 */
@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colors = if (darkTheme) DarkColors else LightColors
    val colorScheme = if (darkTheme) {
        darkColorScheme(primary = colors.primary, secondary = colors.secondary, onPrimary = colors.onPrimary)
    } else {
        lightColorScheme(primary = colors.primary, secondary = colors.secondary, onPrimary = colors.onPrimary)
    }
    Material3Theme(colorScheme = colorScheme) {
        MaterialTheme(colors = colors, content = content)
    }
}
