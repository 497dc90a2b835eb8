package app.navigation

// The transitions' receiver, called AnimatedContentScope<S> before Compose animation 1.5
import androidx.compose.animation.AnimatedContentTransitionScope as AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NamedNavArgument

/**
 * Adds a destination to this NavGraph.
 *
 * @param route route for the destination
 * @param arguments list of arguments to associate with destination
 * @param deepLinks list of deep links to associate with the destinations
 * @param enterTransition callback to determine the destination's enter transition
 * @param exitTransition callback to determine the destination's exit transition
 * @param popEnterTransition callback to determine the destination's popEnter transition
 * @param popExitTransition callback to determine the destination's popExit transition
 * @param content composable for the destination
 */
public fun NavGraphBuilder.composable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    enterTransition: (AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition)? = null,
    exitTransition: (AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition)? = null,
    popEnterTransition: (AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition)? = enterTransition,
    popExitTransition: (AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition)? = exitTransition,
    content: @Composable (AnimatedVisibilityScope.(NavBackStackEntry) -> Unit)
) {
    // getNavigator throws IllegalStateException unless an AnimatedNavigator is registered with
    // this provider, as rememberNavigators does.
    addDestination(
        AnimatedNavigator.AnimatedDestination(
            provider.getNavigator(AnimatedNavigator::class.java),
            content
        )
            .apply {
                this.route = route
                // Each NamedNavArgument destructures into its name and argument.
                arguments.forEach { (argumentName, argument) ->
                    addArgument(argumentName, argument)
                }
                deepLinks.forEach { deepLink ->
                    addDeepLink(deepLink)
                }

                // Transitions are kept per route. A later destination with the same route
                // overwrites them, and a null leaves any existing entry in place.
                enterTransition?.let { AnimatedTransitions.enter()[route] = it }
                exitTransition?.let { AnimatedTransitions.exit()[route] = it }
                // Pop transitions default to the enter and exit ones, so back navigation reuses
                // them. Passing null explicitly registers none.
                popEnterTransition?.let { AnimatedTransitions.popEnter()[route] = it }
                popExitTransition?.let { AnimatedTransitions.popExit()[route] = it }
            }
    )
}
