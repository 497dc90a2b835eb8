package app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import androidx.navigation.compose.rememberNavController

/**
 * Creates a [NavHostController] with a remembered [AnimatedNavigator] in front of the given [Navigator]s.
 */
@Composable
public fun rememberNavigators(
    navigators: Array<out Navigator<out NavDestination>>
): NavHostController {
    // Remembered so that recomposition reuses one navigator instead of handing the controller a
    // new one.
    val animNavigator = remember { AnimatedNavigator() }
    // The caller's navigators are added after the animated one.
    return rememberNavController(animNavigator, *navigators)
}
