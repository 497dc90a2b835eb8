/*
 * Checks NavigateIfMissingAction against a NavHostController whose Compose graph has two routes,
 * "home" and "more". Invoking the action for the route already shown leaves the current back-stack
 * entry untouched. Invoking it for the other route shows that route with no entry left beneath it.
 */
package com.belrario.mvvm.ui

import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigateIfMissingActionTest {

    /**
     * The bottom navigation's tabs: tapping the tab shown leaves it as it is; tapping another
     * replaces it, so Back does not step through the tabs.
     */
    @Test
    fun opensOnlyATabNotShown() {
        val tabs = NavHostController(ApplicationProvider.getApplicationContext())
        // The composable destinations of the graph below can only be built once a ComposeNavigator
        // is registered with the controller.
        tabs.navigatorProvider.addNavigator(ComposeNavigator())
        tabs.graph = tabs.createGraph(startDestination = "home") {
            composable("home") {}
            composable("more") {}
        }
        val home = tabs.currentBackStackEntry

        NavigateIfMissingAction(tabs.currentDestination, tabs, "home")()
        assertSame(home, tabs.currentBackStackEntry)

        NavigateIfMissingAction(tabs.currentDestination, tabs, "more")()
        assertEquals("more", tabs.currentDestination?.route)
        // No previous entry means "home" did not stay on the stack beneath "more".
        assertNull(tabs.previousBackStackEntry)
    }
}
