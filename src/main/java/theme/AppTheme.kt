package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.MaterialTheme as Material3Theme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme

// The screens draw onPrimary both on primary (top bars, buttons, the home card) and on the
// screen's own background (the labels under the round buttons), and primary both behind black
// icons and as text on the background (outlined buttons, the More screen's user). So onPrimary is
// the opposite of the background, and primary is a middle blue that black, white and the
// background all read on, in both palettes. primaryVariant, the foot of the home card's gradient
// under the nickname, goes lighter in the light palette and darker in the dark one.
private val Primary = Color(0xFF1976D2)
private val PrimaryVariant = Color(0xFF0D47A1)
private val PrimaryVariantLight = Color(0xFF42A5F5)
private val Secondary = Color(0xFFFF6F00)
private val SecondaryDark = Color(0xFFFFB74D)

private val LightColors = lightColors(
    primary = Primary,
    primaryVariant = PrimaryVariantLight,
    secondary = Secondary,
    onPrimary = Color.Black,
    onSecondary = Color.Black
)

private val DarkColors = darkColors(
    primary = Primary,
    primaryVariant = PrimaryVariant,
    secondary = SecondaryDark,
    onPrimary = Color.White,
    onSecondary = Color.Black
)

/**
 * The app's Compose theme, light or dark as the system is, in the blue and orange of the app's view
 * theme (AppTheme in themes.xml), its primary a shade lighter for the reasons above. The screens
 * use Material components and a few Material 3 ones (the bottom navigation), so both read the same
 * colours.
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
        MaterialTheme(colors = colors) {
            // Text outside any Surface (the Smart RF calibration screen, on the window's own
            // background) is drawn in onBackground instead of Compose's default black.
            CompositionLocalProvider(LocalContentColor provides colors.onBackground, content = content)
        }
    }
}
