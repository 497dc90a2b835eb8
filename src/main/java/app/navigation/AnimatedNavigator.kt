/*
 * A Navigator named "animatedComposable" whose destinations carry composable content. It exposes
 * the back stack and in-progress transitions from its NavigatorState so that a host can animate
 * them. navigate pushes entries and clears popInProgress, while popBackStack pops and sets the
 * flag, so readers can tell whether the last change was a pop.
 */
package app.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import kotlinx.coroutines.flow.StateFlow

@Navigator.Name("animatedComposable")
class AnimatedNavigator : Navigator<AnimatedNavigator.AnimatedDestination>() {

    /**
     * Compose state, so composables that read the flag recompose when it changes.
     */
    val popInProgress = mutableStateOf(false)

    override fun navigate(
        entries: List<NavBackStackEntry>,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ) {
        entries.forEach { state.push(it) }
        popInProgress.value = false
    }

    override fun popBackStack(popUpTo: NavBackStackEntry, savedState: Boolean) {
        // Removes popUpTo together with every entry above it.
        state.pop(popUpTo, savedState)
        popInProgress.value = true
    }

    /**
     * Creates a destination whose content draws nothing.
     */
    override fun createDestination(): AnimatedDestination =
        AnimatedDestination(this) { }

    fun getBackStack(): StateFlow<List<NavBackStackEntry>> = state.backStack

    fun getTransitionsInProgress(): StateFlow<Set<NavBackStackEntry>> = state.transitionsInProgress

    /**
     * Marks the transition of the given entry as complete.
     *
     * @param entry The entry whose transition has finished.
     */
    fun onTransitionComplete(entry: NavBackStackEntry) {
        // The entry stays in getTransitionsInProgress until this is called.
        state.markTransitionComplete(entry)
    }

    class AnimatedDestination(
        navigator: AnimatedNavigator,
        val content: @Composable AnimatedVisibilityScope.(backStackEntry: NavBackStackEntry) -> Unit
    ) : NavDestination(navigator)

    companion object
}
