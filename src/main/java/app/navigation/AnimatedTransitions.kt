package app.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

/**
 * The transitions of the animated destinations, kept per route: composable() puts them here for a
 * host that animates between destinations to look up by the route of the entry coming in or
 * going out.
 */
object AnimatedTransitions {

    private val enterTransitions =
        mutableMapOf<String, AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition>()
    private val exitTransitions =
        mutableMapOf<String, AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition>()
    private val popEnterTransitions =
        mutableMapOf<String, AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition>()
    private val popExitTransitions =
        mutableMapOf<String, AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition>()

    fun enter() = enterTransitions

    fun exit() = exitTransitions

    fun popEnter() = popEnterTransitions

    fun popExit() = popExitTransitions
}
