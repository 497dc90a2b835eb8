package com.belrario.mvvm.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.belrario.mvvm.viewmodel.NavMainViewModel
import com.smartshade_pro.R

private const val HOME_TAB = "home"
private const val MORE_TAB = "more"

/**
 * The tabs of the bottom navigation: route, label and icon.
 */
private val BOTTOM_NAV_TABS = listOf(
    Triple(HOME_TAB, R.string.home, Icons.Default.Home),
    Triple(MORE_TAB, R.string.more, Icons.Default.Menu)
)

/**
 * The main screen's start: the Home tab (the user's devices from the cloud) and the More tab, with
 * a top bar to reload the devices and to add a product. navController is the main screen's own,
 * which the tabs navigate on to the other screens; the tabs themselves switch on one of their own.
 */
@Composable
fun BottomNavScreen(navController: NavHostController) {
    val viewModel: NavMainViewModel = hiltViewModel()
    val tabNavController = rememberNavController()
    val currentDestination = tabNavController.currentBackStackEntryAsState().value?.destination
    var reloads by remember { mutableStateOf(0) }

    // The devices of the user's list whose type the app knows, then their Wi-Fi state in the cloud.
    LaunchedEffect(reloads) {
        viewModel.observeGrills().collect { devices ->
            DeviceListFilterCollector(viewModel)(devices)
            refreshWiFiStates(viewModel)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = topBarIconContent,
                actions = {
                    IconButton(onClick = { reloads++ }, content = refreshIconContent)
                    IconButton(
                        onClick = { navController.navigate(NavRoute.ProductSelectRoute.route) },
                        content = HomeScreenLambdas.lambda1
                    )
                },
                backgroundColor = MaterialTheme.colors.surface,
                contentColor = MaterialTheme.colors.onSurface
            )
        },
        bottomBar = {
            NavigationBar {
                BOTTOM_NAV_TABS.forEach { (route, label, icon) ->
                    NavigationBarItem(
                        selected = currentDestination?.hierarchy?.any { it.route == route } == true,
                        onClick = NavigateIfMissingAction(currentDestination, tabNavController, route),
                        icon = { BottomNavIconContent(icon).drawIcon() },
                        label = { BottomNavLabelContent(label).drawLabel() }
                    )
                }
            }
        }
    ) { paddings ->
        NavHost(
            navController = tabNavController,
            startDestination = HOME_TAB,
            modifier = Modifier.padding(paddings)
        ) {
            composable(HOME_TAB) {
                HomeScreen(
                    rootNavController = navController,
                    viewModel = viewModel,
                    openSelect = { navController.navigate(NavRoute.ProductSelectRoute.route) },
                    refreshWiFiStates = { refreshWiFiStates(viewModel) },
                    devices = viewModel.getSelectedDevice()
                )
            }
            composable(MORE_TAB) {
                MoreScreen(navController, viewModel)
            }
        }
    }
}

/**
 * Asks the cloud which of the listed devices are online.
 */
private fun refreshWiFiStates(viewModel: NavMainViewModel) {
    viewModel.checkDeviceWiFiStates(viewModel.getSelectedDevice().map { it.name to it.deviceAddress })
}
