/*
 * Reads the hub screen's arguments from a back-stack entry and hands them to SmartRFInfoScreen.
 */
package com.belrario.mvvm.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class HubDestination(
    private val navController: NavController,
) {
    @Composable
    fun AnimatedContentScope.renderHubDestination(
        navBackStackEntry: NavBackStackEntry,
    ) {
        // Missing device and hub arguments become empty strings, while hubAddress stays nullable
        // and reaches the screen as null.
        val type = navBackStackEntry.arguments?.getString("device") ?: ""
        val name = navBackStackEntry.arguments?.getString("hub") ?: ""
        val mac = navBackStackEntry.arguments?.getString("hubAddress")
        // The list argument holds a JSON array of strings; when it is absent the list is empty,
        // and decoding errors are not caught here.
        val smcList =
            navBackStackEntry.arguments?.getString("list")?.let { Json.decodeFromString<List<String>>(it) } ?: emptyList()
        SmartRFInfoScreen(type, name, mac, smcList, navController)
    }
}
